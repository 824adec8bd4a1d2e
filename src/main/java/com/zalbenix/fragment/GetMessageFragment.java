/*
 * Shows chat conversations together with talk data fetched from the server, in one list. When the
 * view is created, conversations are read from the EMClient chat manager and filtered: a
 * conversation is kept only if it has messages, its contact status is not excluded, and its id
 * appears in the filter string. The kept conversations are ordered newest first. Only then does
 * the fetch start, and its callback builds a MessageAdapter from the response and that
 * conversation list. setLocation has to be called before the view is created, because the filter
 * and coordinates it stores are read only during onViewCreated.
 */
package com.zalbenix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.zalbenix.R;
import com.zalbenix.adapter.MessageAdapter;
import com.zalbenix.base.TaskFragment;
import com.zalbenix.chat.chatuidemo.db.ContactDao;
import com.zalbenix.httpmanager.responsedata.NearbyPersonVos;
import com.zalbenix.httpmanager.responsedata.TalkPOJO;
import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class GetMessageFragment extends TaskFragment {

    private ListView listView;

    private MessageAdapter adapter;
    /**
     * Created empty during view creation if still null, and not otherwise filled in this fragment.
     */
    private List<NearbyPersonVos> nearbyPersons = null;
    private GetMessageCallback callback;

    /**
     * Set by setLocation and tested with String.contains, so a conversation passes when its id is
     * any substring of this value; when it is empty or null, no conversation is kept.
     */
    private String conversationIdFilter;
    private double latitude;
    private double longitude;
    /**
     * Filled once per view creation by loadConversations and handed to every adapter the fetch
     * callback builds.
     */
    List<EMConversation> conversations;

    public GetMessageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_get_message, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.tv_show_get_messager);

        listView.setDivider(null);

        if (nearbyPersons == null) {
            nearbyPersons = new ArrayList<>();
        }

        // Conversations are loaded before the fetch starts because the callback passes this list
        // straight into the adapter.
        conversations = loadConversations();

        loadMessages();
    }

    private void loadMessages() {
        // After the callback come the value 1, the hosting activity, the stored coordinates and
        // the filter string, all as they stood when the view was created.
        ApiClient.fetchTalks(new ApiCallbacks.ResultCallback<TalkPOJO>() {

            @Override
            public void processResult(final int task_id, final int result_code,
                                      final TalkPOJO result) {
                handleResult(task_id, result_code, result);

            }

            private void handleResult(int task_id, int result_code,
                                      TalkPOJO pojo) {
                // A null response or a null return code leaves the list without a new adapter; any
                // other response replaces the previous adapter.
                if (null != pojo && null != pojo.getReturnCode()) {
                    adapter = new MessageAdapter(getContext(), pojo, conversations);

                    listView.setAdapter(adapter);

                    adapter.notifyDataSetChanged();
                }
            }
        }, 1, getActivity(),
                latitude, longitude, conversationIdFilter);
    }

    /**
     * Empty marker interface; onAttach keeps the host in callback only when the host implements
     * it.
     */
    public interface GetMessageCallback {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof GetMessageCallback) {
            callback = (GetMessageCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    /**
     * Only affects the list if called before onViewCreated, since these values are read there and
     * nowhere else.
     */
    public void setLocation(String chatId, double latitude, double longitude) {
        this.conversationIdFilter = chatId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    protected List<EMConversation> loadConversations() {
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        // pairs of last message time and conversation, sorted below
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Holds the lock on the map returned by the chat manager while its values are walked.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // A failure for one conversation is logged, and only that conversation is dropped.
                try {
                    Integer i = ContactDao.getInstance(context).getContactStatus(conversation.conversationId());
                    // contacts of type 3 or 4 are left out
                    if (i == null || i != 3 && i != 4) {
                        // Example: with filter "a,b", conversation "a" with one message is kept,
                        // while conversation "c", or an "a" with no messages, is skipped.
                        if (conversation.getAllMessages().size() > 0 && !TextUtils.isEmpty(conversationIdFilter)) {
                            if (conversationIdFilter.contains(conversation.conversationId())) {
                                sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // If sorting throws, the list keeps the map's iteration order.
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

    // newest conversation first
    private void sortByLastMessageTime(List<Pair<Long, EMConversation>> sortList) {
        Collections.sort(sortList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // Boxed Long times are compared with equals, so equal timestamps give 0. Example:
                // con1 at 200 and con2 at 100 gives -1, so the time-200 conversation comes first.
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
