/*
 * Publishes one Dynamic on its own thread. run calls ApiClient.addDynamic with this object as the
 * callback, and the reply comes back through processResult into handleResult. On success it posts
 * a PublishDynamicEvent on the default EventBus and removes the dynamic from the static
 * pendingDynamics list. On failure it marks the dynamic with status 2.
 */
package com.zalbenix.jkyssocial.publish;

import android.content.Context;

import com.zalbenix.jkyssocial.common.callback.ApiCallbacks;
import com.zalbenix.jkyssocial.common.callback.ApiClient;
import com.zalbenix.jkyssocial.data.AddDynamicResult;
import com.zalbenix.jkyssocial.data.Dynamic;
import com.zalbenix.jkyssocial.event.PublishDynamicEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PublishDynamicTask extends Thread implements ApiCallbacks.ResultCallback{
    private Dynamic dynamic;
    private AtomicInteger counter=new AtomicInteger(0);
    private List<String> imagePaths=new ArrayList<String>();
    private boolean done=false;
    /**
     * Static, so it is shared by every task. Only the success path removes this task's own dynamic
     * from it.
     */
    public static List<Dynamic> pendingDynamics=new ArrayList<Dynamic>();

    private Context context;

    public PublishDynamicTask(Dynamic dynamic, Context context) {
        this.dynamic = dynamic;
        this.context = context;
        // Replaces the empty list made by the field initializer with the dynamic's own image list.
        this.imagePaths = dynamic.getImages();
    }

    @Override
    public void run() {
        // A dynamic without a circle is sent with a null circle id. Otherwise its circle's id is
        // passed, with the same content, images and title.
        if (dynamic.getCircle() == null) {
        ApiClient.addDynamic(this, 1, context, dynamic.getContent(), imagePaths, null,dynamic.getTitle());
        }else{
            ApiClient.addDynamic(this, 1, context, dynamic.getContent(), imagePaths, dynamic.getCircle().getId(),dynamic.getTitle());
        }
    }




    @Override
    public void processResult(int requestCode, int resultCode, Object result) {
        // Casts the result to AddDynamicResult, so a result of any other type throws
        // ClassCastException.
        handleResult(requestCode,resultCode, (AddDynamicResult) result);
    }

    public void handleResult(int requestCode,
                             int resultCode, AddDynamicResult result) {
        // Success means a non-null result that carries a non-null dynamic; requestCode and
        // resultCode are not checked. The event carries both the returned dynamic and the local
        // one.
        if (result != null && result.getDynamic() != null) {

            EventBus.getDefault().post(new PublishDynamicEvent(result.getDynamic(), dynamic));

            pendingDynamics.remove(dynamic);


        } else {
            // publishing failed
            dynamic.setStatusAndroid(2);
        }
    }

}
