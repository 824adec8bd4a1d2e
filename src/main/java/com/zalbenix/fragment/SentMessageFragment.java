/*
 * Lists chat conversations whose ids appear in a given set of talk ids, newest first, once the
 * server answers a talk query. onViewCreated first builds the conversation list from the chat
 * client's local conversations. loadTalks then requests the talks with the stored coordinates and
 * ids. When a reply with a return code arrives, an adapter is built from that reply and the
 * prepared conversations. setTalkParams must be called before the view is created, since both
 * steps read its values.
 */
package com.zalbenix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.zalbenix.R;
import com.zalbenix.adapter.SentMessageAdapter;
import com.zalbenix.base.TaskFragment;
import com.zalbenix.chat.chatuidemo.db.ContactDao;
import com.zalbenix.httpmanager.responsedata.TalkPOJO;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SentMessageFragment extends TaskFragment {
    private ListView listView;
    /**
     * One string of ids. A conversation is kept when its id occurs anywhere in it, as a substring
     * test.
     */
    String talkIds;
    List<EMConversation> conversations;
    SentMessageAdapter adapter;
    double latitude;
    double longitude;
    private SentMessageListener listener;

    public void setTalkParams(String talkIds, double lat, double lng) {
        this.talkIds = talkIds;
        this.latitude = lat;
        this.longitude = lng;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_get_message, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.tv_show_get_messager);
        listView.setDivider(null);
        conversations = loadConversations();
        // Reset so the first reply for this view builds a fresh adapter.
        adapter = null;
        loadTalks();
    }

    private void loadTalks() {
        // Sends request code 1 with the coordinates and ids; the callback below receives the reply
        // cast to TalkPOJO.
        ApiClient.fetchTalks(new ApiCallbacks.ResultCallback() {
            @Override
            public void processResult(int what, int code, Object result) {
                handleResult(what, code, (TalkPOJO) result);
            }

            public void handleResult(int what, int code, final TalkPOJO data) {
                // A null reply, or one without a return code, leaves the list empty. The adapter
                // is created only from the first good reply for this view; later replies just
                // rebind and refresh it.
                if (data != null && data.getReturnCode() != null) {
                    if (adapter == null) {
                        adapter = new SentMessageAdapter(getContext(), data, conversations);
                    }
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

            }
        }, 1, getActivity(), latitude, longitude, talkIds);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SentMessageListener) {
            listener = (SentMessageListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;

    }

    public interface SentMessageListener {
    }

    /**
     * Keeps a conversation only when its contact status is neither 3 nor 4, it holds at least one
     * message, and its id occurs in talkIds. An empty talkIds keeps none. A lookup that throws,
     * including a null status failing to unbox, only skips that conversation.
     */
    protected List<EMConversation> loadConversations() {

        Map<String, EMConversation> conversationses = EMClient.getInstance().chatManager().getAllConversations();

        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Holding the map's lock while iterating stops code that locks the same map from changing
        // it mid-loop.
        synchronized (conversationses) {
            for (EMConversation conversation : conversationses.values()) {
                if (conversation != null) {
                    try {

                        Integer status = ContactDao.getInstance(context).getContactStatus(conversation.conversationId());
                        // contacts with status 3 or 4 are left out
                        if (status != 3 && status != 4) {
                            if (conversation.getAllMessages().size() > 0) {
                                if (!TextUtils.isEmpty(talkIds)) {
                                    if (status != 3 || status != 4) {
                                        if (talkIds.contains(conversation.conversationId())) {
                                            // The last message's time is paired with the
                                            // conversation as its sort key.
                                            sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                                        }
                                    }
                                }
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // If the sort throws, the failure is logged and the list is returned in map iteration
        // order.
        try {
            sortByLastMessageTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    private void sortByLastMessageTime(List<Pair<Long, EMConversation>> sortList) {
        // Sorts by time, newest first. For keys 100 and 200, compare(100, 200) returns 1, so 200
        // comes first. Equal times compare as 0 and keep their order, since Collections.sort is
        // stable.
        Collections.sort(sortList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(Pair<Long, EMConversation> con1, Pair<Long, EMConversation> con2) {
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }



}
