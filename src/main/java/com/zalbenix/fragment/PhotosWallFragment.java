/*
 * Shows the pictures of a list of diaries as a grid of thumbnails, each stamped with its diary's
 * date, and opens a full-screen slider at the tapped picture. buildPhotoList turns the diaries
 * into two parallel lists, picture URLs and timestamps, that share each index. PhotoGridAdapter
 * reads those lists to fill cells. onViewCreated builds them the first time. setDiaries rebuilds
 * them and hands them to the existing adapter, so it needs onViewCreated to have run with non-null
 * diaries. With no diaries at view creation, the grid is hidden and an empty-state text is shown
 * instead.
 */
package com.zalbenix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbenix.R;
import com.zalbenix.cache.KeyValueCache;
import com.zalbenix.diary.Diary;
import com.zalbenix.util.DateUtils;
import com.zalbenix.util.GlideUtils;
import com.zalbenix.jkyssocial.activity.ImageSliderActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotosWallFragment extends Fragment {
    private GridView gridView;
    private PhotosWallListener listener;
    private List<Diary> diaries;
    private TextView emptyView;
    protected final int columns = 3;
    protected final int rows = 3;
    /**
     * 3 × 3 = 9.
     */
    protected final int maxPhotos = columns * rows;
    PhotoGridAdapter adapter;

    /**
     * Parallel to timestamps: index i of both lists belongs to the same picture. Each rebuild
     * replaces both lists with new objects rather than clearing them.
     */
    List<String> imageUrls = new ArrayList<>();
    List<Integer> timestamps = new ArrayList<>();


    public static PhotosWallFragment newInstance(List<Diary> diaries) {
        PhotosWallFragment fragment = new PhotosWallFragment();
        fragment.diaries = diaries;

        return fragment;
    }

    /**
     * A null argument is ignored and the current pictures stay. Otherwise the lists are rebuilt
     * and the adapter is pointed at the new list objects, because buildPhotoList replaces them
     * instead of refilling the old ones.
     */
    public void setDiaries(List<Diary> diaries) {
        if (null != diaries) {
            this.diaries = diaries;
            buildPhotoList();
            adapter.urls = this.imageUrls;
            adapter.timestamps = this.timestamps;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each diary's pic field holds comma-separated entries, and every entry yields one URL and one
     * timestamp. For example, "a.jpg,b.jpg" on a diary with updtime 0 and ctime 1500 adds two URLs
     * and two timestamps of 1500. Null diaries and diaries without pic add nothing.
     */
    private void buildPhotoList() {
        imageUrls = new ArrayList<>();
        timestamps = new ArrayList<>();
        for (Diary diary : diaries) {
            if (null != diary) {
                if (null != diary.getPic()) {
                    String[] arr = diary.getPic().split(",");

                    for (String pic : arr) {
                        File file = new File(pic);
                        String url = pic;
                        // When the entry is not a file on disk, the cache may map it to a local
                        // file name. That name is used only if its file exists.
                        if (!file.exists()) {
                            // look up a locally stored copy of the picture
                            String filename = KeyValueCache.getInstance(getActivity()).getValue(pic);
                            if (null != filename) {
                                file = new File(filename);
                                if (file.exists()) {
                                    url = filename;
                                }
                            }
                        }

                        if (file.exists()) {
                            url = "file://" + url;
                        } else {
                            url = "http://static.photos.example/" + url;
                        }
                        // An update time of 0 falls back to the creation time.
                        int ts = diary.getUpdtime() == 0 ? diary.getCtime() : diary.getUpdtime();
                        timestamps.add(ts);
                        imageUrls.add(url);
                    }

                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photos_wall, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = (TextView) view.findViewById(R.id.tv_nothing);
        gridView = (GridView) view.findViewById(R.id.gridView1);

        // Grid or empty text is chosen only here; setDiaries never changes these visibilities.
        if (null == diaries) {
            emptyView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            buildPhotoList();

            // The adapter gets the same list objects as the fields, so both see the same data
            // until setDiaries swaps them.
            adapter = new PhotoGridAdapter(getActivity(), imageUrls, timestamps);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent it = new Intent(getActivity(), ImageSliderActivity.class);
                    // The field is read at tap time, so after setDiaries the slider gets the
                    // newest list, and position indexes into that list.
                    it.putExtra("imageList", (Serializable) imageUrls);
                    it.putExtra("index", position);
                    startActivity(it);
                }
            });
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept as listener only if it implements PhotosWallListener; onDetach drops
        // the reference.
        if (context instanceof PhotosWallListener) {
            listener = (PhotosWallListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface PhotosWallListener {
    }

    private class PhotoGridAdapter extends BaseAdapter {
        List<String> urls;
        List<Integer> timestamps;
        Context context;

        PhotoGridAdapter(Context ctx, List<String> urls, List<Integer> times) {
            this.context = ctx;
            this.urls = urls;
            this.timestamps = times;
        }

        @Override
        public int getCount() {
            // The count follows urls only; a shorter timestamps list just leaves the extra cells
            // without a date.
            return urls.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoCellHolder holder;

            // A new cell gets a holder of its child views, stored as a tag keyed by the app_name
            // id. A recycled cell reuses that holder instead of looking its views up again.
            if (null == convertView) {
                holder = new PhotoCellHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_cell_picwall, null, false);

                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.rightLine = (View) convertView.findViewById(R.id.right_line);
                holder.leftLine = (View) convertView.findViewById(R.id.left_line);
                holder.timeView = (TextView) convertView.findViewById(R.id.time_tv_show);
                // Out of a 0–255 range, alpha 75 leaves the date's background mostly see-through.
                holder.timeView.getBackground().setAlpha(75);

                convertView.setTag(R.string.app_name, holder);
            } else {
                holder = (PhotoCellHolder) convertView.getTag(R.string.app_name);
            }

            // In a three-column grid, position % 3 == 1 is the middle column (positions 1, 4, 7…),
            // which hides both divider lines. The outer columns show them.
            if ((position % 3) == 1) {
                holder.rightLine.setVisibility(View.GONE);
                holder.leftLine.setVisibility(View.GONE);
            } else {
                holder.rightLine.setVisibility(View.VISIBLE);
                holder.leftLine.setVisibility(View.VISIBLE);
            }

            // A cell with no timestamp at its index hides its date view. Dates are formatted as
            // year.month.day.
            if (null != timestamps && timestamps.size() > 0 && position < timestamps.size()) {
                int tm = timestamps.get(position);
                String time = DateUtils.intToTime(tm, "yyyy.MM.dd");
                holder.timeView.setText(time);
            } else {
                holder.timeView.setVisibility(View.GONE);
            }
            String url = urls.get(position);
            GlideUtils.loadImageView(getActivity(), url, holder.imageView);

            return convertView;
        }

        private class PhotoCellHolder {
            ImageView imageView;
            View rightLine;
            View leftLine;
            TextView timeView;
        }
    }

}
