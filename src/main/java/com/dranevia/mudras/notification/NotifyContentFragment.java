/*
 * Fetches a content page by POSTing to a URL passed in the arguments, then turns each entry of the
 * JSON reply's "list" into a view appended to one vertical container, in reply order. Text entries
 * go through a RenderText built when the reply arrives, images through RenderImages, spacers
 * through RenderViews, and image sliders become child fragments in a separate container. Failures
 * switch to an error panel whose retry button clears the container and repeats the request. The
 * font helpers later resize the built text views from stored preferences, and sharing uses text
 * from the same reply when there is one.
 */
package com.dranevia.mudras.notification;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dranevia.mudras.R;
import com.dranevia.mudras.contentpage.ContentSliderFragment;
import com.dranevia.mudras.viewrender.RenderImages;
import com.dranevia.mudras.viewrender.RenderSliderView;
import com.dranevia.mudras.viewrender.RenderText;
import com.dranevia.mudras.viewrender.RenderViews;
import com.dranevia.utils.AppDetails;
import com.dranevia.utils.NetworkUtil;
import com.dranevia.utils.PromoFunction;
import com.dranevia.utils.VolleyNetworkRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyContentFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; onCreateView and every renderer constructor rely on
     * it being the host activity, so views must only be built while the fragment is attached.
     */
    private Activity mActivity;
    private View view;
    private LinearLayout viewContainer;
    private ProgressBar progressBar;
    private FrameLayout progressContainer;
    /**
     * url and cDetails come from the arguments, lang is read from preferences and sent with each
     * request, and shareStr holds the last text handed to the share sheet.
     */
    private String url = "", cDetails, lang, shareStr = "", fontAppearance;
    private SharedPreferences pref;
    private RenderText renderText;
    /**
     * Font state on a 1 to 3 scale, where 1, 2 and 3 match the S, M and L appearances; 2 is the
     * default when nothing is stored.
     */
    private int preFontState;
    /**
     * Empty until a reply is parsed, which makes ShareContent fall back to a random resource
     * string.
     */
    private String shareText = "";

    /**
     * The bundle must carry "url" and "cDetails", because onCreateView reads both without checks.
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new NotifyContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // Read here but only compared in SetRunningTextSize, which reads the preference again
        // anyway.
        preFontState = pref.getInt("FONT_STATE", 2);
        lang = pref.getString("lang","en");
        view = inflater.inflate(R.layout.notify_content_frag_layout, container, false);
        viewContainer = (LinearLayout) view.findViewById(R.id.view_container);
        progressContainer = (FrameLayout) view.findViewById(R.id.progress_view_container);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        url = getArguments().getString("url");
        cDetails = getArguments().getString("cDetails");

        // The request is sent on every view creation, so recreating the view fetches the page
        // again.
        BuildView();
        return view;
    }

    private void BuildView(){

        // Runs asynchronously; Volley calls the response and error listeners later on the main
        // thread, which is why all view work sits inside them.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null or empty body counts as a failure just like a network error.
                if(response!=null && !response.isEmpty()){
                    progressBar.setVisibility(View.GONE);
                    progressContainer.setVisibility(View.GONE);
                    // Made before parsing so the text helpers below can use it; it is replaced on
                    // every successful reply, and setTextSize needs it for bullet images.
                    renderText = new RenderText(mActivity);
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONObject jsonObj = json.getJSONObject("data");
                        // The server escapes layout characters as tokens: [NL] becomes a newline,
                        // [TAB] a tab, [SQ] a single quote and [DQ] a double quote. The same chain
                        // is applied to every text field below.
                        shareText = (jsonObj.getString("shareText")).replace("[NL]","\n").replace("[TAB]","\t").replace("[SQ]","'").replace("[DQ]","\"");
                        // Getting JSON Array node
                        JSONArray jsonArray = jsonObj.getJSONArray("list");

                        // Entries are rendered in list order, so the container's child order
                        // matches the reply. A missing key or a non-numeric size throws, which
                        // stops the loop and shows the error panel with the earlier views still in
                        // place.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject item = jsonArray.getJSONObject(i);
                            if (item.getString("type").equalsIgnoreCase("sliderImage")) {
                                // Slider entries go to a container looked up from the fragment's
                                // view, not to viewContainer.
                                int cid = Integer.parseInt(item.getString("instanceId"));
                                SliderImage(item.getString("data"), cid);
                            }else if(item.getString("type").equalsIgnoreCase("head")){
                                Heading(item.getString("title").replace("[NL]","\n").replace("[TAB]","\t").replace("[SQ]","'").replace("[DQ]","\""),
                                        item.getString("subTitle").replace("[NL]","\n").replace("[TAB]","\t").replace("[SQ]","'").replace("[DQ]","\""),
                                        item.getString("align"));
                            }else if(item.getString("type").equalsIgnoreCase("subHead")){
                                SubHead(item.getString("align"),"SubHead",item.getString("title").replace("[NL]","\n").replace("[TAB]","\t").replace("[SQ]","'").replace("[DQ]","\""));
                            }else if(item.getString("type").equalsIgnoreCase("image")){
                                ImageViews(item.getString("canResize"),
                                        Integer.parseInt(item.getString("imgWidth")),Integer.parseInt(item.getString("imgHeight")),
                                        item.getString("imgurl"), item.getString("imgCaption").replace("[NL]","\n").replace("[TAB]","\t").replace("[SQ]","'").replace("[DQ]","\""),
                                        item.getString("isDrawable"),(item.has("action"))?item.getString("action"):"");
                            }else if(item.getString("type").equalsIgnoreCase("line")){
                                // Line and gap entries share one renderer and differ only by the
                                // tag, "line" or "Gap".
                                DummyViews(Integer.parseInt(item.getString("height")), "line");
                            }else if(item.getString("type").equalsIgnoreCase("para")){
                                ParagraphText(item.getString("desc").replace("[NL]","\n").replace("[TAB]","\t").replace("[SQ]","'").replace("[DQ]","\""),
                                        item.getString("cType"),item.getString("align"),item.getString("style"),
                                        item.getString("isFooter"),item.getString("footer").replace("[NL]","\n").replace("[TAB]","\t").replace("[SQ]","'").replace("[DQ]","\""));
                            }else if(item.getString("type").equalsIgnoreCase("gap")){
                                DummyViews(Integer.parseInt(item.getString("height")), "Gap");
                            }else if(item.getString("type").equalsIgnoreCase("fixedGap")){
                                // Unlike gap, a fixed gap takes no height from the reply. Entries
                                // of any other type are skipped without error.
                                ShowFixedGap();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorStatus();
                    }
                }else{
                    ErrorStatus();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorStatus();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the POST body, so these values are read at
                // send time, not when the request object is created.
                params.put("appDetails", new AppDetails(mActivity).getAppDetails());
                params.put("cDetails", cDetails);
                params.put("lang",lang);
                return params;
            }
        };

        // The tag lets onDetach cancel this request; retries reuse the same tag.
        VolleyNetworkRequest.getInstance(mActivity).addToRequestQueue(stringRequest, "MUDRA_CONTENT_UPDATE");
    }

    public void Heading(String heading, String proverb, String align){
        viewContainer.addView(renderText.HeadingText(heading,proverb,align));
    }

    public void SubHead(String align,String cType, String subhead){
        viewContainer.addView(renderText.SubHeading(align, cType, subhead));
    }

    public void ParagraphText(String para,String cType,String align, String style,
                              String isFooter, String footer){
        viewContainer.addView(renderText.Paragraph(para,cType,align,style,isFooter,footer));
    }

    /**
     * scaleType comes from the reply's "canResize" field; width and height are passed on as parsed
     * integers.
     */
    public void ImageViews(String scaleType, int width, int height,
                           String url, String imgCaption, String isDrawable, String action){
        RenderImages imageViews = new RenderImages(mActivity);
        View imagesView = imageViews.images(scaleType,width,height,url,isDrawable);
        if(action != null && !action.isEmpty()){
            imagesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!action.isEmpty()){
                        // The action JSON travels on the view's tag because PromoFunction reads
                        // its input from the tag of the view it is given.
                        v.setTag(action);
                        PromoFunction(v);
                    }
                }
            });
        }
        viewContainer.addView(imagesView);
        // The caption is only added when non-empty, directly below its image.
        if(!imgCaption.isEmpty()){
            viewContainer.addView(renderText.ImageCaption(imgCaption));
        }
    }

    public void DummyViews(int height, String tag){
        RenderViews renderViews = new RenderViews(mActivity);
        viewContainer.addView(renderViews.CreateView(height,tag));
    }

    /**
     * Expects the tag to be a JSON object with "actionType" and "data". Bad JSON is logged and
     * ignored, so a broken action makes the tap do nothing.
     */
    public void PromoFunction(View view){
        try {
            JSONObject json = new JSONObject(view.getTag().toString());
            String actionType = json.getString("actionType");
            String data = json.getString("data");
            // Case is ignored, so "n0" is skipped too; any other action type is handed to
            // PromoFunction.setPromotion with the host activity.
            if(!actionType.equalsIgnoreCase("N0")) {
                PromoFunction promoFunction = new PromoFunction();
                promoFunction.setPromotion(actionType,data,mActivity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the error listener, on an empty body and on any parse failure, so it can run
     * after some views were already added.
     */
    public void ErrorStatus(){
        progressBar.setVisibility(View.GONE);
        view.findViewById(R.id.onloaderror).setVisibility(View.VISIBLE);
        TextView errmsg = view.findViewById(R.id.set_error_msg);
        // With no attached activity the message text is left as it is.
        if(mActivity != null) {
            if (NetworkUtil.getConnectivityStatusString(mActivity).equalsIgnoreCase("ONLINE")) {
                errmsg.setText(getResources().getString(R.string.network_problem));
            } else {
                errmsg.setText(getResources().getString(R.string.no_internet));
            }
        }
        TextView tryagain = view.findViewById(R.id.tryagain);
        tryagain.setText(getResources().getString(R.string.tryagain));
        tryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                view.findViewById(R.id.onloaderror).setVisibility(View.GONE);
                // Views left from a reply that failed partway would otherwise show twice.
                viewContainer.removeAllViews();
                BuildView();
            }
        });
    }

    /**
     * The slider layout's view id doubles as the fragment tag in AddSliderFrag.
     */
    public void SliderImage(String json, int cid){
        LinearLayout llRootView = view.findViewById(R.id.slider_image_container);
        RenderSliderView renderSliderView = new RenderSliderView(mActivity);
        AddSliderFrag(renderSliderView.SliderImageView(cid),json);
        llRootView.addView(renderSliderView.SliderImageView(cid));
    }

    public void AddSliderFrag(LinearLayout imageSlider, String json){
        FragmentManager fragmentManager = getChildFragmentManager();
        //check if the fragment is already added.
        Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(imageSlider.getId()));
        if (fragment == null){
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Bundle fragBundle = new Bundle();
            fragBundle.putString("data",json);
            // cId is always 0 here; the reply's instanceId is used only to build the slider
            // layout.
            fragBundle.putInt("cId",0);
            Fragment sliderFragment = ContentSliderFragment.newInstance(fragBundle);
            fragmentTransaction.add(imageSlider.getId(),sliderFragment,String.valueOf(imageSlider.getId())).commit();
        }
    }

    /**
     * Maps the stored appearance to a state: "S" to 1, "M" to 2, "L" to 3; an unknown value
     * changes nothing. Text is only resized when the state differs from the stored one, e.g.
     * appearance "L" with state 2 calls AdjustTextSize(3).
     */
    public void SetRunningTextSize(){
        preFontState = pref.getInt("FONT_STATE", 2);
        fontAppearance = pref.getString("FONT_APPEARANCE","M");
        if(fontAppearance.equalsIgnoreCase("S")){
            if(preFontState!=1) {
                AdjustTextSize(1);
            }
        }else if(fontAppearance.equalsIgnoreCase("M")){
            if(preFontState!=2) {
                AdjustTextSize(2);
            }
        }else if(fontAppearance.equalsIgnoreCase("L")){
            if(preFontState!=3) {
                AdjustTextSize(3);
            }
        }
    }

    /**
     * Saves the state first, then resizes the current views; for change 3 the base size is 20,
     * giving headings 23 and paragraphs 21.
     */
    public void AdjustTextSize(int change){
        UpdateFontPref(change);
        ChangeTextSize(getTextSize(change));
    }

    public void ChangeTextSize(int newSize) {
        // iterate view container and set text size to those of instance of textview...
        final int childcount = viewContainer.getChildCount();
        // Walks at most five levels: viewContainer's children and four levels of nested
        // LinearLayouts below them. Text or images deeper down, or inside other layout types, keep
        // their size.
        if (childcount != 0) {
            for (int i = 0; i < childcount; i++) {
                final View child = viewContainer.getChildAt(i);
                if (child instanceof TextView || child instanceof ImageView) {
                    setTextSize(child, newSize);
                } else if (child instanceof LinearLayout) {
                    // if it's a layout, go through its children
                    final int inner = ((LinearLayout) child).getChildCount();
                    if (inner != 0) {
                        for (int a = 0; a < inner; a++) {
                            View innerlayer = ((LinearLayout) child).getChildAt(a);
                            if (innerlayer instanceof TextView || innerlayer instanceof ImageView) {
                                setTextSize(innerlayer, newSize);
                            } else if (innerlayer instanceof LinearLayout) {
                                // if it's a layout, go through its children
                                final int inraa = ((LinearLayout) innerlayer).getChildCount();
                                if (inraa != 0) {
                                    for (int b = 0; b < inraa; b++) {
                                        final View childs = ((LinearLayout) innerlayer)
                                                .getChildAt(b);

                                        if (childs instanceof TextView || childs instanceof ImageView) {
                                            setTextSize(childs, newSize);
                                        }else if (childs instanceof LinearLayout) {
                                            // if it's a layout, go through its children
                                            final int inrb = ((LinearLayout) childs).getChildCount();
                                            if (inrb != 0) {
                                                for (int c = 0; c < inrb; c++) {
                                                    View childr = ((LinearLayout) childs).getChildAt(c);
                                                    if (childr instanceof TextView || childr instanceof ImageView) {
                                                        setTextSize(childr, newSize);
                                                    }else if (childr instanceof LinearLayout) {
                                                        // if it's a layout, go through its children
                                                        final int inrc = ((LinearLayout) childr).getChildCount();
                                                        if (inrc != 0) {
                                                            for (int d = 0; d < inrc; d++) {
                                                                View child_r = ((LinearLayout) childr).getChildAt(d);
                                                                if(child_r instanceof TextView || child_r instanceof ImageView) {
                                                                    setTextSize(child_r, newSize);
                                                                }

                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }


                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    public void setTextSize(View MyView, int newSize) {
        // Sizes are offsets from the base in scaled pixels, the unit TextView.setTextSize(float)
        // uses: heading +3, sub heading +2, paragraph and bullet text +1, footer and image caption
        // +0. Text views with other ids are left alone.
        if(MyView instanceof TextView) {
            TextView tv_MyView = (TextView) MyView;
            if (tv_MyView.getId() == R.id.content_heading_text) {
                tv_MyView.setTextSize(newSize + 3);
            } else if (tv_MyView.getId() == R.id.content_sub_heading_text) {
                tv_MyView.setTextSize(newSize + 2);
            } else if (tv_MyView.getId() == R.id.content_para_text) {
                tv_MyView.setTextSize(newSize + 1);
            } else if (tv_MyView.getId() == R.id.content_bullet_text) {
                tv_MyView.setTextSize(newSize + 1);
            }else if (tv_MyView.getId() == R.id.content_footer_text) {
                tv_MyView.setTextSize(newSize);
            }else if (tv_MyView.getId() == R.id.content_img_caption_text) {
                tv_MyView.setTextSize(newSize);
            }
        }else if(MyView instanceof ImageView){
            ImageView img_MyView = (ImageView) MyView;
            // Only bullet images are resized, using a side length from renderText, so this needs a
            // reply to have been rendered first.
            if (img_MyView.getId() == R.id.content_bullet_img_text) {
                int sixe_h_w = renderText.setBulletSize(newSize,img_MyView);
                img_MyView.setMinimumWidth(sixe_h_w);
                img_MyView.setMinimumHeight(sixe_h_w);
            }
        }
    }

    /**
     * Maps 1, 2 and 3 to 14, 17 and 20; any other state gives 0.
     */
    public int getTextSize(int textSize){
        int MIN_TEXT_SIZE = 0;

        if(textSize==1){
            MIN_TEXT_SIZE = 14;
        }else if(textSize==2) {
            MIN_TEXT_SIZE = 17;
        }else if(textSize==3) {
            MIN_TEXT_SIZE = 20;
        }
        return MIN_TEXT_SIZE;
    }

    /**
     * The same value goes to both keys. apply() writes to disk in the background, but the
     * in-memory preferences see the new value at once, so a following SetRunningTextSize reads it.
     */
    public void UpdateFontPref(int fontState){
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("FONT_STATE", fontState);
        editor.putInt("FONT_SIZE", fontState);
        editor.apply();
    }

    public void ShowFixedGap(){
        RenderViews renderViews = new RenderViews(mActivity);
        viewContainer.addView(renderViews.FixedGap());
    }

    /**
     * Prefers the server's share text; until a reply is parsed it uses a random line from
     * resources.
     */
    public void ShareContent(){
        if(shareText != null && !shareText.isEmpty()){
            shareStr = shareText;
        }else{
            shareStr = getShareText();
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareStr);
        // Opens the system share chooser through ACTION_SEND with plain text; the fragment must be
        // attached for startActivity.
        startActivity(shareIntent);
    }

    public String getShareText(){
        String finalShareStr = "";
        String[] shareStringArray = getResources().getStringArray(R.array.share_text_array);
        Random random = new Random();
        // The array needs at least one entry, since nextInt requires a positive bound; any entry
        // can be picked.
        finalShareStr = shareStringArray[random.nextInt(shareStringArray.length)];
        // A blank line separates the chosen text from the promo URL.
        finalShareStr = finalShareStr+"\n\n"+getResources().getString(R.string.app_promo_url);
        return finalShareStr;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A reply that came after this would reach a detached fragment.
        VolleyNetworkRequest.getInstance(mActivity).cancelPendingRequests("MUDRA_CONTENT_UPDATE");
        mActivity = null;
    }
}
