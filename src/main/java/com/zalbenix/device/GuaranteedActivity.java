/*
 * Shows a device's warranty information in a WebView. onCreate requests "getRepairInfo" for the
 * device id from the intent while it loads a fixed repair page. parseData serializes the
 * response's repair body to JSON with Const.GSON and builds an UpdatePage call from it, which runs
 * in the page as a javascript: URL. Because the response and the page load can finish in either
 * order, pageLoaded and pageScript together decide when that call runs. The add button opens
 * ApplyMaintenanceActivity with the same device id and closes this screen.
 */
package com.zalbenix.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zalbenix.R;
import com.zalbenix.base.BaseResult;
import com.zalbenix.base.TaskActivity;
import com.zalbenix.httpmanager.responsedata.BaoxiuInfoResult;
import com.zalbenix.httpmanager.responsedata.RepairInfoPOJO;
import com.zalbenix.util.Const;

import java.util.HashMap;

public class GuaranteedActivity extends TaskActivity {

    private Button add_btn;
    private int deviceId;
    private String repairJson;
    /**
     * Built in parseData only when the response carries a repair body. Until then it is null, and
     * it is injected by whichever of onPageFinished and parseData runs last.
     */
    private String pageScript;
    private boolean pageLoaded;
    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_guaranteed);
        setTitle("产品保修");
        webView = (WebView) findViewById(R.id.device_info_list);
        // JavaScript must be enabled, or the UpdatePage call injected later would not run.
        webView.getSettings().setJavaScriptEnabled(true);
        // If the extra is missing, the device id defaults to 1, and that id is sent in the request
        // and passed on by the add button.
        deviceId = getIntent().getIntExtra("deviceid",1);
        params = new HashMap<>();
        params.put("deviceid",deviceId+"");
        get("getRepairInfo", true, false, BaoxiuInfoResult.class);
        add_btn = (Button) findViewById(R.id.btn_add);

        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuaranteedActivity.this,ApplyMaintenanceActivity.class);
                intent.putExtra("deviceid",deviceId);
                startActivity(intent);
                finish();
            }
        });

        // The client is set before loadUrl, so onPageFinished also fires for this first load.
        webView.setWebViewClient(new ScriptWebViewClient());
        webView.loadUrl("https://www.vendor.example/app/resource/repair.html");
    }



    class ScriptWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning the default result lets the WebView itself load any link that is tapped
            // inside the page.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs UpdatePage with the repair info as a JSON object literal. This happens once for
            // each finished page load once pageScript has been built.
            pageLoaded = true;
            if (pageScript != null) {
                view.loadUrl("javascript:" +pageScript);
            }
        }

    }

    @Override
    public void parseData(String tag, BaseResult baseResult) {
        super.parseData(tag, baseResult);
        if(tag.equals("getRepairInfo")){
            BaoxiuInfoResult  repairInfoPOJO =
                    (BaoxiuInfoResult)baseResult;
            RepairInfoPOJO repairInfoPOJOs=repairInfoPOJO.getRepairInfoBody();
            // With a null body, pageScript stays null, so nothing is injected and the page keeps
            // its loaded content.
            if(null!=repairInfoPOJOs){
                repairInfoPOJOs.getDesc();
                repairInfoPOJOs.getUrl();
                repairInfoPOJOs.getContactphone();
                repairJson = Const.GSON.toJson(repairInfoPOJOs,
                        RepairInfoPOJO.class);
                // For example, if Gson produces {"x":1}, the script becomes UpdatePage({"x":1}),
                // and the JSON is passed to the function as an object literal.
                pageScript="UpdatePage("+repairJson+")";
                // If the page has not finished loading yet, the call is left for onPageFinished to
                // run.
                if (pageLoaded) {
                    webView.loadUrl("javascript:" + pageScript);
                }
            }
        }
    }
}
