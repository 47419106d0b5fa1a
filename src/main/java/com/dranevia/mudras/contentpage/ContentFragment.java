/*
 * Shows one content entry, read from the local database, as a column of views built from JSON.
 * onCreateView reads preferences and the "cId"/"gId" arguments, loads the notification state and
 * the content string, and hands that string to BuildView. BuildView sends each element of the
 * "list" array, by its "type", to a helper that gets a view from a renderer class and appends it
 * to a container. Font size is kept in shared preferences as FONT_STATE 1 to 3, matching
 * FONT_APPEARANCE S, M or L. refreshContentData clears the containers and rebuilds after a
 * one-second delay, and the alarm switch and its database flag are toggled together.
 */
package com.dranevia.mudras.contentpage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.dranevia.mudras.R;
import com.dranevia.mudras.database.DBOperation;
import com.dranevia.mudras.listing.MudraItem;
import com.dranevia.mudras.viewrender.RenderImages;
import com.dranevia.mudras.viewrender.RenderSliderView;
import com.dranevia.mudras.viewrender.RenderText;
import com.dranevia.mudras.viewrender.RenderViews;
import com.dranevia.utils.GoogleAnalyticsApp;
import com.dranevia.utils.NotificationPermissionUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentFragment extends Fragment  {

    /**
     * Screen and action labels passed to TrackGoogleAnalyticsEvent when a related item is tapped.
     */
    public static final String PAGE_NAME = "CONTENT";
    public static final String BUTTON_ACTION = "button_press";
    private String shareStr = "";
    private Activity mActivity ;
    private LinearLayout viewContainer , related_view_container;
    private View view;
    private SharedPreferences pref;
    private LinearLayout alarmContainer;
    private ProgressBar progressBar;
    private FrameLayout progressContainer;
    private SwitchCompat alarm_switch;
    private String fontAppearance;
    private int preFontState;
    private DBOperation dbOperation;
    private String lang;
    private LinearLayout imageContainer;
    private int  contentId;
    private RenderText renderText;
    /**
     * Request code that onActivityResult matches before it re-reads the notification state for
     * this content.
     */
    private int ALARM_CONTAGE_PAGE_RESULT = 107;
    private int groupId;
    /**
     * Only ever set, in refreshContentData; once true, AddSliderFrag replaces any existing slider
     * child fragment instead of keeping it.
     */
    private boolean canRefreshContent;
    /**
     * Holds data.shareText after the placeholder tokens are decoded; ShareContent falls back to
     * R.string.share when this is empty.
     */
    private String shareText = "";
    /**
     * Created by refreshContentData to post the delayed rebuild on the main looper.
     */
    private Handler refreshHandler;
    private GoogleAnalyticsApp analyticsApp;

    public ContentFragment() {
    }

    /**
     * The bundle must hold the int keys "cId" and "gId", because onCreateView calls getArguments()
     * without a null check; a missing key reads as 0.
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new ContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Divides by the system display density, not this fragment's resources; for example, 300 px at
     * density 2.0 gives 150.
     */
    public static float pxToDp(int px) {
        return (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The child fragment is tagged with the container's view id, so a later call finds it again.
     * Outside a refresh, an existing fragment is kept and the new imagesjson is ignored. During a
     * refresh, the old one is removed first so the new data is shown. Commits allow state loss, so
     * they do not throw after the state has been saved.
     */
    public void AddSliderFrag(LinearLayout framelayout, String imagesjson){
        FragmentManager fm = getChildFragmentManager();
        ContentSliderFragment fragment = (ContentSliderFragment) fm.findFragmentByTag(String.valueOf(framelayout.getId()));

        if (canRefreshContent && fragment != null){
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            fragment = null;
        }

        if (fragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            Bundle bun = new Bundle();
            bun.putString("data", imagesjson);
            bun.putInt("cId",contentId);
            Fragment frag = ContentSliderFragment.newInstance(bun);
            ft.add(framelayout.getId(), frag, String.valueOf(framelayout.getId()));
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Saves the new state before resizing, so SetRunningTextSize sees a matching FONT_STATE next
     * time and does nothing.
     */
    public void AdjustTextSize(int state){
        UpdateFontPref(state);
        int ts = getTextSize(state);
        ChangeTextSize(ts);

    }

    /**
     * Returns without hiding the progress views when the text is null or empty. Numeric fields
     * arrive as strings and go through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException, which the catch below does not handle. A JSONException stops the
     * loop, and views added before it stay on screen.
     */
    public void BuildView(String result_text){
        if (result_text!=null && !result_text.isEmpty()) {

            progressBar.setVisibility(View.GONE);
            progressContainer.setVisibility(View.GONE);

            // Heading, SubHead, ImageViews, ParagraphText and setTextSize all use renderText, so
            // they depend on BuildView having run first.
            renderText = new RenderText(mActivity);
            try {
                JSONObject obj = new JSONObject(result_text);
                obj= obj.getJSONObject("data");
                shareText = obj.getString("shareText");
                // Each text field decodes the same four placeholders in this order: [NL] becomes a
                // newline, [TAB] a tab, [SQ] a single quote and [DQ] a double quote.
                shareText = shareText.replace("[NL]","\n");
                shareText = shareText.replace("[TAB]","\t");
                shareText = shareText.replace("[SQ]","'");
                shareText = shareText.replace("[DQ]","\"");
                JSONArray contentsArray = obj.getJSONArray("list");


                int limit = contentsArray.length();
                // Elements whose type matches none of the branches below are skipped without any
                // output.
                for (int i = 0; i < limit; i++) {

                    JSONObject contents_data = contentsArray.getJSONObject(i);

                    if (contents_data.getString("type").equalsIgnoreCase("sliderImage")) {
                        String img_json = contents_data.getString("data");
                        // The instance id is passed to RenderSliderView to obtain the container
                        // view for this slider.
                        int instanceId = Integer.parseInt(contents_data.getString("instanceId"));
                        SliderImage(img_json,instanceId);
                    }
                    else if (contents_data.getString("type").equalsIgnoreCase("head")) {
                        String Headingtext = contents_data.getString("title");
                        Headingtext = Headingtext.replace("[NL]","\n");
                        Headingtext = Headingtext.replace("[TAB]","\t");
                        Headingtext = Headingtext.replace("[SQ]","'");
                        Headingtext = Headingtext.replace("[DQ]","\"");


                        String headingTextAlign = contents_data.getString("align");


                        String sectitle = contents_data.getString("subTitle");
                        sectitle = sectitle.replace("[NL]","\n");
                        sectitle = sectitle.replace("[TAB]","\t");
                        sectitle = sectitle.replace("[SQ]","'");
                        sectitle = sectitle.replace("[DQ]","\"");


                        Heading(Headingtext, sectitle, headingTextAlign);

                    }
                    else if (contents_data.getString("type").equalsIgnoreCase("subHead")){
                        String subHeading = contents_data.getString("title");
                        subHeading = subHeading.replace("[NL]","\n");
                        subHeading = subHeading.replace("[TAB]","\t");
                        subHeading = subHeading.replace("[SQ]","'");
                        subHeading = subHeading.replace("[DQ]","\"");


                        String subTextAlign = contents_data.getString("align");
                        SubHead(subTextAlign, "SubHead", subHeading);
                    }
                    else if (contents_data.getString("type").equalsIgnoreCase("image")) {
                        // Width and height are parsed to int, while the canResize and isDrawable
                        // strings are passed through unchanged to RenderImages.
                        String criteria = contents_data.getString("canResize");
                        int imgWidth = Integer.parseInt(contents_data.getString("imgWidth"));
                        int imgheight = Integer.parseInt(contents_data.getString("imgHeight"));
                        String imageurl = contents_data.getString("imgurl");


                        String imgCaption = contents_data.getString("imgCaption");

                        imgCaption = imgCaption.replace("[NL]","\n");
                        imgCaption = imgCaption.replace("[TAB]","\t");
                        imgCaption = imgCaption.replace("[SQ]","'");
                        imgCaption = imgCaption.replace("[DQ]","\"");

                        String isDrawable = contents_data.getString("isDrawable");
                        ImageViews(criteria, imgWidth, imgheight, imageurl, imgCaption, isDrawable);

                    }

                    else if (contents_data.getString("type").equalsIgnoreCase("line")){
                        int height = Integer.parseInt(contents_data.getString("height"));
                        DummyViews(height, "line");
                    }
                    else if (contents_data.getString("type").equalsIgnoreCase("para")){

                        String data = contents_data.getString("desc");

                        data = data.replace("[NL]","\n");
                        data = data.replace("[TAB]","\t");
                        data = data.replace("[SQ]","'");
                        data = data.replace("[DQ]","\"");


                        String cType = contents_data.getString("cType");
                        String paraTextAlign = contents_data.getString("align");
                        String style = contents_data.getString("style");
                        String isFooter = contents_data.getString("isFooter");


                        String footer = contents_data.getString("footer");

                        footer = footer.replace("[NL]","\n");
                        footer = footer.replace("[TAB]","\t");
                        footer = footer.replace("[SQ]","'");
                        footer = footer.replace("[DQ]","\"");

                        ParagraphText(data,cType,paraTextAlign,style,isFooter,footer);

                    }
                    else if (contents_data.getString("type").equalsIgnoreCase("gap")){
                        int height = Integer.parseInt(contents_data.getString("height"));
                        DummyViews(height, "Gap");

                    }
                    else if (contents_data.getString("type").equalsIgnoreCase("fixedGap")){
                        ShowFixedGap();

                    }
                    else if (contents_data.getString("type").equalsIgnoreCase("relatedContent")) {
                        // A limit of 0 skips the query entirely; a groupId of 0 still runs the
                        // query but shows nothing, so the related card keeps its layout
                        // visibility.
                        int limit1 = contents_data.getInt("limit");
                        if (limit1 != 0) {
                            dbOperation.openSqliteDB();
                            ArrayList<MudraItem> list = dbOperation.getReletedContentByGroup(contentId, groupId, lang, limit1);
                            dbOperation.closeSqliteDB();
                            if (groupId != 0) {
                                RelatedContentView(list);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks at most four levels: direct children, then up to three levels of nested LinearLayouts.
     * For example, a TextView inside three nested LinearLayouts is resized, but one a level deeper
     * is not. Other ViewGroup types are not entered at any level.
     */
    public void ChangeTextSize(int size){
        int childCount = viewContainer.getChildCount();
        if (childCount == 0) return;
        for (int i = 0; i<childCount; i++){
            View cv = viewContainer.getChildAt(i);
            if (cv instanceof TextView || cv instanceof ImageView)
                setTextSize(cv,size);
            else if (cv instanceof LinearLayout) {
                LinearLayout lv = (LinearLayout) cv;
                int cc = lv.getChildCount();
                if (cc == 0) continue;
                for (int j = 0; j< cc; j++){
                    View clv = lv.getChildAt(j);
                    if (clv instanceof TextView || clv instanceof ImageView)
                    setTextSize(clv,size);
                    else if (clv instanceof LinearLayout){
                        LinearLayout clvl = (LinearLayout) clv;
                        int clvc = clvl.getChildCount();
                        if (clvc == 0) continue;
                        for (int k = 0; k<clvc; k++){
                            View clvcv = clvl.getChildAt(k);
                            if (clvcv instanceof TextView || clvcv instanceof ImageView)
                            setTextSize(clvcv,size);
                            else if (clvcv instanceof LinearLayout){
                                LinearLayout clvcl = (LinearLayout) clvcv;
                                int l = clvcl.getChildCount();
                                if (l == 0) continue;
                                for (int m = 0; m<l; m++){
                                    View v = clvcl.getChildAt(m);
                                    if (v instanceof TextView || v instanceof ImageView)
                                    setTextSize(v,size);
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * The type is "line" or "Gap", as chosen by BuildView, and the height comes straight from the
     * JSON.
     */
    public void DummyViews(int height, String type){
        RenderViews rv = new RenderViews(mActivity);
        View v = rv.CreateView(height,type);
        viewContainer.addView(v);
    }

    public void Heading(String HeadingText, String SecTitle, String HeadingTextAlign){
        View v = renderText.HeadingText(HeadingText,SecTitle,HeadingTextAlign);
        viewContainer.addView(v);
    }

    /**
     * The caption view is appended right after the image only when the caption is non-empty.
     */
    public void ImageViews(String criteria, int imgWidth, int imgheight, String imageurl, String imgCaption,String isDrawable){
        RenderImages ri = new RenderImages(mActivity);
        ImageView iv = ri.images(criteria,imgWidth,imgheight,imageurl,isDrawable);
        viewContainer.addView(iv);

        if (!imgCaption.isEmpty()){
            View vt = renderText.ImageCaption(imgCaption);
            viewContainer.addView(vt);
        }

    }

    /**
     * Copies FONT_APPEARANCE into FONT_STATE as S to 1, M to 2 and L to 3. Any other value leaves
     * FONT_STATE unchanged. This only writes preferences and does not resize existing views.
     */
    public void InitializingTextSize(){
        String fontAppe = pref.getString("FONT_APPEARANCE", "M");
        if (fontAppe.equalsIgnoreCase("S"))
            UpdateFontPref(1);
        else if (fontAppe.equalsIgnoreCase("M"))
            UpdateFontPref(2);
        else if (fontAppe.equalsIgnoreCase("L"))
            UpdateFontPref(3);
    }
    public void ParagraphText(String Data, String cType, String paraTextAlign,String style ,String isFooter, String footerText){
        View v = renderText.Paragraph(Data,cType,paraTextAlign, style ,isFooter,footerText);
        viewContainer.addView(v);
    }

    /**
     * An empty list hides the related card. Otherwise the heading uses the singular string for
     * exactly one item and the plural string for more.
     */
    public void RelatedContentView(final ArrayList<MudraItem> list){
        int size = list.size();
        if (size == 0){
            View v = view.findViewById(R.id.realated_cardView);
            v.setVisibility(View.GONE);
        }

        else {
            TextView realtedHeading = view.findViewById(R.id.related_heading);
            realtedHeading.setText(getResources().getString(size == 1 ? R.string.related_content : R.string.related_contents));
            View v = view.findViewById(R.id.realated_cardView);
            v.setVisibility(View.VISIBLE);
            for (int i = 0; i < size; i++) {
                final MudraItem mu = list.get(i);
                RenderViews rv = new RenderViews(mActivity);
                // This local view shadows the field; the lookup below searches the newly rendered
                // row, not the fragment layout.
                View view = rv.RelatedContent(mu);
                FrameLayout mFrame = view.findViewById(R.id.related_view_click_lay);
                // The tap finishes this activity and starts a new ContentActivity with the item's
                // content and group ids. The cast requires the host activity to be a
                // ContentActivity.
                mFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ContentActivity) getActivity()).removeAdsView();
                        mActivity.finish();
                        Intent I = new Intent(mActivity, ContentActivity.class);
                        I.putExtra("cId", mu.getMudraContentId());
                        I.putExtra("gId", mu.getMudraGroupId());
                        startActivity(I);
                        analyticsApp.
                                TrackGoogleAnalyticsEvent(PAGE_NAME, BUTTON_ACTION, "RELATED_CONTENT", 0L);
                    }
                });
                related_view_container.addView(view);
            }
        }
    }

    /**
     * Resizes only when the stored FONT_STATE differs from the saved appearance; for example,
     * appearance "L" with state 2 calls AdjustTextSize(3). An unrecognised appearance does
     * nothing.
     */
    public void SetRunningTextSize(){
        preFontState = pref.getInt("FONT_STATE", 2);
        fontAppearance = pref.getString("FONT_APPEARANCE", "M");
        if (fontAppearance.equalsIgnoreCase("S")){
            if (preFontState != 1){
                AdjustTextSize(1);
            }
        }
        else if (fontAppearance.equalsIgnoreCase("M")){
            if (preFontState != 2){
                AdjustTextSize(2);
            }
        }
        else if (fontAppearance.equalsIgnoreCase("L")){
            if (preFontState != 3){
                AdjustTextSize(3);
            }
        }
    }

    /**
     * Sends the text through an ACTION_SEND intent with type text/plain, using R.string.share when
     * the content supplied no share text.
     */
    public void ShareContent(){
        if (shareText == null || shareText.isEmpty()){
            shareStr=getString(R.string.share);
        }
        else {
            shareStr = shareText;
        }

        startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareStr));
    }
    public void ShowFixedGap(){
        RenderViews rv = new RenderViews(mActivity);
        View v = rv.FixedGap();
        viewContainer.addView(v);
    }

    /**
     * Makes the slider area visible before adding to it, so a page without slider elements keeps
     * whatever visibility the layout gives it.
     */
    public void SliderImage(String img_json,int instanceId){
        imageContainer.setVisibility(View.VISIBLE);
        RenderSliderView rsv = new RenderSliderView(mActivity);
        AddSliderFrag(rsv.SliderImageView(instanceId), img_json);
        imageContainer.addView(rsv.SliderImageView(instanceId));
    }

    public void SubHead(String subTextAlign,String styleName,String subHeading){
        View vw = renderText.SubHeading(subTextAlign,styleName,subHeading);
        viewContainer.addView(vw);
    }

    /**
     * Stores the same value under both FONT_STATE and FONT_SIZE. apply() writes asynchronously,
     * but the in-memory preferences update at once.
     */
    public void UpdateFontPref(int state){
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("FONT_STATE",state);
        editor.putInt("FONT_SIZE",state);
        editor.apply();
    }

    /**
     * Converts a value in the given TypedValue unit to whole pixels using system metrics; for
     * example, 10 dip at density 3.0 gives 30.
     */
    int getPixels(int unit, float size) {
        return (int) TypedValue.applyDimension(unit, size, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Turns a pixel dimension back into a density-independent number and truncates it with the int
     * cast; for example, 42 px at density 3.0 gives 14. Any state outside 1 to 3 returns 0.
     */
    public int getTextSize(int state){
        switch (state) {
            case 1:
                return (int) (getResources().getDimension(R.dimen.content_small_size) / getResources().getDisplayMetrics().density);

            case 2:
                return (int) (getResources().getDimension(R.dimen.content_medium_size) / getResources().getDisplayMetrics().density);

            case 3:
                return (int) (getResources().getDimension(R.dimen.content_large_size) / getResources().getDisplayMetrics().density);

            default:
                return 0;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored. The container is shown only if a notification exists for this
        // content, and the switch reflects whether that notification is active.
        if (requestCode == ALARM_CONTAGE_PAGE_RESULT) {
            dbOperation.openSqliteDB();
            boolean hasNotification = dbOperation.hasMudraNotificationByCid(contentId);

            if (hasNotification) {
                alarmContainer.setVisibility(View.VISIBLE);
            } else {
                alarmContainer.setVisibility(View.GONE);
            }
            alarm_switch.setChecked(dbOperation.hasActiveMudraNotification(contentId));
            dbOperation.closeSqliteDB();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept until onDetach clears it; the delayed rebuild in refreshContentData checks this
        // field to skip work after detach.
        mActivity = activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Preferences must be loaded before InitializingTextSize and the language lookup below,
        // which both read from them.
        pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
        analyticsApp = new GoogleAnalyticsApp(getActivity());
        preFontState = pref.getInt("FONT_STATE", 2);
        lang = pref.getString("lang", "en");
        view = inflater.inflate(R.layout.content_frag_layout, container, false);
        imageContainer = view.findViewById(R.id.slider_image_container);
        related_view_container = view.findViewById(R.id.related_view_layout);
        viewContainer = view.findViewById(R.id.view_container);

        alarmContainer = view.findViewById(R.id.alarm_btn_container);
        progressContainer = view.findViewById(R.id.progress_view_container);
        alarm_switch = view.findViewById(R.id.alarm_switch);
        progressBar = view.findViewById(R.id.progress_bar);
        contentId = getArguments().getInt("cId");
        groupId = getArguments().getInt("gId");
        dbOperation = new DBOperation(mActivity);


        // Toggles the switch and writes "Y" or "N" for this content in one database session. When
        // notifications are disabled, it only shows the settings dialog and leaves the switch
        // alone.
        alarmContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NotificationPermissionUtil.isNotificationEnabled(mActivity)) {
                    dbOperation.openSqliteDB();
                    if (alarm_switch.isChecked()) {
                        alarm_switch.setChecked(false);
                        dbOperation.
                                updateMudraNotifyStateByContentId(contentId, "N");
                    } else {
                        alarm_switch.setChecked(true);
                        dbOperation.
                                updateMudraNotifyStateByContentId(contentId, "Y");
                    }
                    dbOperation.closeSqliteDB();
                } else {
                    // Show dialog when notification is disabled
                    NotificationPermissionUtil.showNotificationSettingsDialog(mActivity);
                }

            }
        });

        // The database is opened once for the notification checks and the content read, then
        // closed before the views are built.
        dbOperation.openSqliteDB();
        boolean hasNotification = dbOperation.hasMudraNotificationByCid(contentId);

        if (hasNotification){
            alarmContainer.setVisibility(View.VISIBLE);
        }
        else
            alarmContainer.setVisibility(View.GONE);

        alarm_switch.setChecked(dbOperation.hasActiveMudraNotification(contentId));
        final String result_text = dbOperation.getMudraContent(lang,contentId);
        dbOperation.closeSqliteDB();

        // Runs before BuildView so FONT_STATE already matches the saved appearance when rendering
        // starts.
        InitializingTextSize();
        BuildView(result_text);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (refreshHandler != null){
            refreshHandler.removeCallbacks(null);
            refreshHandler = null;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Shows the progress views, clears all three containers, and reads the content synchronously.
     * It then posts BuildView on the main looper after 1000 ms.
     */
    public void refreshContentData(){
        progressBar.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.VISIBLE);

        // Set before rebuilding so AddSliderFrag replaces slider fragments left over from the
        // previous build.
        canRefreshContent = true;
        imageContainer.removeAllViews();
        viewContainer.removeAllViews();
        related_view_container.removeAllViews();

        dbOperation.openSqliteDB();
        final String result_text = dbOperation.getMudraContent(lang,contentId);
        dbOperation.closeSqliteDB();

        // A rebuild still waiting from an earlier call would add the views a second time.
        if (refreshHandler != null) refreshHandler.removeCallbacksAndMessages(null);
        refreshHandler = new Handler(Looper.getMainLooper());
        Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // Skips the rebuild when the fragment was detached during the delay, because the
                // renderers need the activity.
                if (mActivity != null){
                    BuildView(result_text);
                }
            }
        };
        refreshHandler.postDelayed(refreshRunnable,1000);
        refreshHandler.removeCallbacks(null);

    }

    /**
     * Each text id gets an offset from the base size: heading +3, sub-heading +2, paragraph and
     * bullet +1, footer and caption +0. For example, base 14 gives a 17 heading. Views with other
     * ids are left unchanged. TextView.setTextSize(float) uses scaled-pixel units.
     */
    public void setTextSize(View v, int size){
        if (v instanceof TextView){
            TextView tv = (TextView) v;
            if (tv.getId() == R.id.content_heading_text)
                tv.setTextSize(size + 3);
            else if (tv.getId() == R.id.content_sub_heading_text)
                tv.setTextSize(size + 2);
            else if (tv.getId() == R.id.content_para_text)
                tv.setTextSize(size + 1);
            else if (tv.getId() == R.id.content_bullet_text)
                tv.setTextSize(size + 1);
            else if (tv.getId() == R.id.content_footer_text)
                tv.setTextSize(size );
            else if (tv.getId() == R.id.content_img_caption_text)
                tv.setTextSize(size);
        }
        else if (v instanceof ImageView){
            ImageView iv = (ImageView) v;
            // The bullet image's minimum width and height both come from renderText.setBulletSize,
            // which keeps it square.
            if (iv.getId() == R.id.content_bullet_img_text){
                int dpSize = renderText.setBulletSize(size,iv);
                iv.setMinimumWidth(dpSize);
                iv.setMinimumHeight(dpSize);
            }
        }
    }

}
