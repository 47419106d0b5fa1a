/*
 * Runs the search screen: a toolbar search box with suggestions from the database, and a list of
 * mudras matching the chosen suggestion. userOnTextChange clears the results, queries filter texts
 * for the trimmed input and installs a fresh AutoCompleteAdapter. Picking a suggestion reads its
 * filter id from the row's tag and fills the results through updateSearchResultList. Tapping a
 * result opens ContentActivity. Spoken input comes back through onActivityResult and is written
 * into the box. The "lang" preference, "en" by default, picks the locale, the font and the query
 * language, and each query opens and closes the shared DBOperation around itself.
 */
package com.dranevia.mudras.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.dranevia.font.ContextWrapper;
import com.dranevia.font.FontCache;
import com.dranevia.mudras.R;
import com.dranevia.mudras.contentpage.ContentActivity;
import com.dranevia.mudras.dashboard.WrapContentLinearLayoutManager;
import com.dranevia.mudras.database.DBOperation;
import com.dranevia.mudras.listing.MudraItem;
import com.dranevia.utils.GoogleAnalyticsApp;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Locale;

public class ToolBarAutoComplete extends AppCompatActivity {

	/**
	 * Ties the voice-recognition launch to its result in onActivityResult.
	 */
	public static int REQUEST_CODE = 5;
	CustomAutoCompleteView myAutoComplete; 
	ArrayList<MudraFilter> mudraFilterArrayList;
	AutoCompleteAdapter autoAdapter;
    DBOperation dbOperation;
    String lang;
    SearchAdapter adapter;
    ImageView clear_search;
    public static final String PAGE_NAME = "SEARCH";
    /**
     * Asks the speech recognizer for free-form speech in the device's default locale, shown with
     * the voice_search prompt; the result returns under REQUEST_CODE.
     */
    public void StartVoiceRecognition(){
        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_search));
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toString());
        startActivityForResultLogged(this, voiceIntent, REQUEST_CODE);
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Every override setting except uiMode is replaced by the base context's current
        // configuration, so the base context's locale is kept and only the day or night mode comes
        // from the override.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(newBase);
        // The saved language, or "en" when none is stored, is applied before the activity's
        // resources are created.
        Context context = ContextWrapper.wrap(newBase, new Locale(sharedPref.getString ("lang", "en")));
        super.attachBaseContext(context);

    }
	
	public void hideSoftKeyboard() {
	    // Without a focused view there is no window token to pass, so nothing is done.
	    if(getCurrentFocus()!=null) {
	        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	    }
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Cancelled recognition and other request codes go straight to super.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                // Any exception in this block, such as one from a null data intent, is printed and
                // otherwise ignored.
                ArrayList<String> voiceInText = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (voiceInText != null && !voiceInText.isEmpty()) {
                    // Only the first recognized phrase is used.
                    final String newString = voiceInText.get(0);
                    myAutoComplete.setText(newString);
                    myAutoComplete.addTextChangedListener(new CustomAutoCompleteTextChangedListener(ToolBarAutoComplete.this));
                    autoAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	 public void onBackPressed() {
	    super.onBackPressed(); // Comment this super call to avoid calling finish()  
		// The caller receives RESULT_OK when this screen closes.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.autocomplete_layout);
        dbOperation = new DBOperation(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the title and shows the up arrow; the arrow's click goes through onBackPressed, so
        // it closes the screen the same way the back key does.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	onBackPressed();
            }
        });

        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(this);
        // Read once here; it chooses the font below and is passed to every database query.
        lang = sharedPref.getString ("lang", "en");
        GoogleAnalyticsApp AppAnalytics = new GoogleAnalyticsApp(this);
        AppAnalytics.TrackGoogleAnalytics(PAGE_NAME);
        // A language code not listed below leaves this null, which setTypeface treats as the
        // default font.
        Typeface typeface = null;
        if(lang.equalsIgnoreCase("en"))
            typeface = FontCache.getTypeface("fonts/brandon-text-regular.ttf", this);
        else if(lang.equalsIgnoreCase("ta"))
            typeface = FontCache.getTypeface("fonts/NotoSansTamil-Regular.ttf", this);
        else if(lang.equalsIgnoreCase("hi"))
            typeface = FontCache.getTypeface("fonts/NotoSansDevanagariUI-Regular.ttf", this);
        else if(lang.equalsIgnoreCase("es"))
            typeface = FontCache.getTypeface("fonts/NotoSansSpanish-Regular.ttf", this);
        else if(lang.equalsIgnoreCase("pt"))
            typeface = FontCache.getTypeface("fonts/NotoSansPortuguese-Regular.ttf", this);
        else if(lang.equalsIgnoreCase("it"))
            typeface = FontCache.getTypeface("fonts/NotoSansItalian-Regular.ttf", this);
        else if(lang.equalsIgnoreCase("de"))
            typeface = FontCache.getTypeface("fonts/NotoSansGerman-Regular.ttf", this);
        else if(lang.equalsIgnoreCase("fr"))
            typeface = FontCache.getTypeface("fonts/NotoSansFrench-Regular.ttf", this);


        // Get reference to the AutoCompleteView
		myAutoComplete = findViewById(R.id.search_edittext);
		
		myAutoComplete.setTextIsSelectable(false);
		// Suggestions may show after a single typed character.
		myAutoComplete.setThreshold(1);

        myAutoComplete.setTypeface(typeface);

		ImageView voice_search =  findViewById(R.id.voice_search);
		voice_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartVoiceRecognition();
			}
		});
		clear_search =  findViewById(R.id.clear_search);
		clear_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empties the box, then gives it focus and brings the keyboard back up.
				myAutoComplete.setText("");
                showSoftKeyboard(myAutoComplete);
			}
		});
		myAutoComplete.addTextChangedListener(new CustomAutoCompleteTextChangedListener(this));
		mudraFilterArrayList = new ArrayList<>();
		
		// Create the adapter and set it to the AutoCompleteTextView 
		autoAdapter = new AutoCompleteAdapter(this, mudraFilterArrayList);
		myAutoComplete.setAdapter(autoAdapter);
		myAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The row's text view carries its filter id as a tag, set in
					// AutoCompleteAdapter.getView; for example, tag "12" leads to
					// updateSearchResultList(12).
					TextView filterText = view.findViewById(R.id.filter_text);
					myAutoComplete.setText(filterText.getText());
					// Places the cursor after the inserted text.
					myAutoComplete.setSelection(myAutoComplete.getText().length());
					hideSoftKeyboard();
					updateSearchResultList(Integer.parseInt(filterText.getTag().toString()));
				}
			});

        RecyclerView mudraRecyclerView = findViewById(R.id.mudra_recylerview);
        mudraRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mudraRecyclerView.setHasFixedSize(true);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mudraRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.vertical_divider));
        mudraRecyclerView.addItemDecoration(itemDecoration);
        adapter = new SearchAdapter(this);
        mudraRecyclerView.setAdapter(adapter);
        adapter.AdpaterOnSearchItemClickListener(new SearchAdapter.OnSearchItemClickListener() {

            @Override
            public void onItemClick(MudraItem mudraItem, int position) {
            	hideSoftKeyboard();
                Intent i = new Intent(ToolBarAutoComplete.this, ContentActivity.class);
                // ContentActivity gets the mudra's content id under the "cId" extra.
                i.putExtra("cId", mudraItem.getMudraContentId());
                startActivityLogged(ToolBarAutoComplete.this, i);
            }
        });
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is given focus first so the keyboard can attach to it.
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }
	
	/**
	 * Loads the mudras for one filter id in the saved language and replaces the result list; the
	 * database is open only for this query.
	 */
	public void updateSearchResultList(int filterId) {	

		dbOperation.openSqliteDB();
		ArrayList<MudraItem> searchArrayList = dbOperation.getMudraBySearch(filterId, lang);
		adapter.updateList(searchArrayList);
		dbOperation.closeSqliteDB();
		
	}
	
	public void userOnTextChange(CharSequence searchText) {
        // The clear button is visible only while the box holds text.
        if(searchText.length()>0)
        	clear_search.setVisibility(View.VISIBLE);
        else
        	clear_search.setVisibility(View.GONE);
        // Old results are blanked on every change, so results appear again only after a suggestion
        // is picked.
        ArrayList<MudraItem> searchArrayList = new ArrayList<>();
        adapter.updateList(searchArrayList);
        autoAdapter.notifyDataSetChanged();

        dbOperation.openSqliteDB();						
		// The input is trimmed, so "  lotus " and "lotus" run the same query.
		ArrayList<MudraFilter> filterArrayList = dbOperation.getMudraFilterText(searchText.toString().trim(), lang);
		dbOperation.closeSqliteDB();

		// A new adapter is built instead of updating the old one's list, and setting it on the
		// view makes the box use the fresh suggestions.
		autoAdapter = new AutoCompleteAdapter(this, filterArrayList);
		myAutoComplete.setAdapter(autoAdapter);
	}

    // Logs the launch, then starts the activity for a result unless the intent is null
    public static void startActivityForResultLogged(ComponentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // Logs the launch, then starts the activity unless the intent is null
    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
