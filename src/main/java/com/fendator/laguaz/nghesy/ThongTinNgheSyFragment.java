/*
 * Shows an artist's info page, with a cover image and an HTML description. The artist arrives in
 * the fragment arguments under "data". onCreateView inflates the layout once, caches it in the
 * inherited v and calls loadData. loadData sends a TaskNet request for TASK_GET_NGHESY_THONG_TIN
 * with the artist id. The result comes back through the inherited onSuccess and onFail callbacks,
 * which check the task type. On failure, the reload view calls loadData again.
 */
package com.fendator.laguaz.nghesy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendator.laguaz.R;
import com.fendator.laguaz.Task.TaskNet;
import com.fendator.laguaz.Task.TaskType;
import com.fendator.laguaz.bean.NgheSyObj;
import com.fendator.laguaz.fragment.MyFragment;
import com.fendator.laguaz.util.ImageOptionsSupport;
import com.fendator.laguaz.util.ImageSupport;
import com.renvinor.frame.object.BaseObject;

public class ThongTinNgheSyFragment extends MyFragment {
    DisplayImageOptions options;
    TextView tvDescription;
    WebView webView;
    View imgAnh;
    BaseObject baseObject;

    @SuppressLint("ValidFragment")
    public ThongTinNgheSyFragment(BaseObject baseObject) {
        this.baseObject = baseObject;
        // The system recreates fragments through the empty constructor: the artist is kept in the
        // arguments too.
        Bundle args = new Bundle();
        args.putParcelable("data", baseObject);
        setArguments(args);
    }

    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    public static ThongTinNgheSyFragment getInstance(BaseObject baseObj) {
        return new ThongTinNgheSyFragment(baseObj);
    }

    /**
     * Used when the system recreates the fragment. The empty baseObject is only a placeholder
     * until onCreateView reads the artist back from the arguments.
     */
    public ThongTinNgheSyFragment() {
        baseObject = new BaseObject();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // v survives view recreation, such as coming back from the back stack. The layout is
        // inflated and the request sent only on the first call, and later calls return the same
        // view.
        if (v != null) {
            return v;
        } else {
            // The artist in the arguments takes precedence, so a recreated fragment gets the real
            // artist and not the empty placeholder.
            if (getArguments() != null)
                baseObject = getArguments().getParcelable("data");
            options = ImageOptionsSupport.getImageOptionsCover();
            v = inflater.inflate(R.layout.fragment_thongtin_casy, container, false);
            progress = v.findViewById(R.id.progressBar);
            tvDescription = (TextView) v.findViewById(R.id.tvDescription);
            webView = (WebView) v.findViewById(R.id.webview);
            imgAnh = v.findViewById(R.id.imageAnh);
            loadData();
            return v;
        }
    }

    public void loadData() {
        // Clears the retry state and shows progress before the request. The retry click in onFail
        // comes back through this same path.
        unReloadNetWork();
        showProgress();
        TaskNet taskNet = new TaskNet(getModel(), TaskType.TASK_GET_NGHESY_THONG_TIN, getActivity());
        BaseObject params = new BaseObject();
        // Only the artist's id is sent, under the key "id".
        params.set("id", baseObject.get(NgheSyObj.id));
        taskNet.setTaskParram(TaskNet.DEFAULT_PARRAM, params);
        taskNet.exe();
    }

    @Override
    public void onSuccess(int taskType, Object mReturn, String log) {
        super.onSuccess(taskType, mReturn, log);
        // Results of other task types reach this callback too and are ignored here.
        if (taskType == TaskType.TASK_GET_NGHESY_THONG_TIN) {
            unReloadNetWork();
            final BaseObject dt = (BaseObject) mReturn;
            ImageLoader.getInstance().displayImage(
                    ImageSupport.getCover(dt.get(NgheSyObj.img_cover)),
                    (ImageView) imgAnh, options);
            // An empty description shows tvDescription instead of the web view. Otherwise the text
            // fills the %s slot of the template, so "Hi" renders as "<html><body style=...> Hi
            // </body></Html>".
            if (!dt.get(NgheSyObj.description).equals("")) {
                final WebSettings settings = webView.getSettings();
                final String mimeType = "text/html";
                final String encoding = "utf-8";
                final String text = "<html><body style=\"text-align:justify;color:#6f6f6f;\"> %s </body></Html>";
                String info = dt.get(NgheSyObj.description);
                // With a null base URL, the page loads as about:blank. The content is read as
                // UTF-8 HTML.
                webView.loadDataWithBaseURL(null, String.format(text, info), mimeType, encoding, null);
                settings.setDefaultFontSize(13);
            } else {
                tvDescription.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFail(int taskType, String log) {
        super.onFail(taskType, log);
        if (taskType == TaskType.TASK_GET_NGHESY_THONG_TIN) {
            // reloadNetWork switches to the retry state. The click listener is attached again on
            // every failure and simply repeats loadData.
            reloadNetWork();
            // Prefixing "" turns a null log into the text "null" instead of passing null to
            // showToast.
            showToast("" + log);
            reloadData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        }
    }
}
