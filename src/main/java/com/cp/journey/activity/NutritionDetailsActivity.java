/*
 * Shows one meal: its macro values and calories in text views, and its meal options as pages in a
 * ViewPager with a row of dot indicators and prev and next buttons. The meal arrives as a JSON
 * string in the "meal" intent extra, written by newIntent, and onCreate parses it before it builds
 * the adapter, texts and pager. The pager, indicators, adapter and currentPage fields are shared
 * with the Nutrition listener classes, which read currentPage and move the pager.
 */
package com.cp.journey.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cp.journey.MainApplication;
import com.cp.journey.R;
import com.cp.journey.activity.base.BaseActivity;
import com.cp.journey.model.Meal;
import com.cp.journey.util.FontUtils;
import com.cp.journey.util.UiUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nutrition details screen
 */
public class NutritionDetailsActivity extends BaseActivity
{
    ViewPager pager;
    ImageView[] indicators;
    NutritionPagerAdapter pagerAdapter;
    /**
     * Index of the option page on show. The prev and next buttons and the page change listener all
     * update it, and setupIndicators uses it to pick the active dot.
     */
    int currentPage = 0;
    Meal meal;
    
    public static Intent newIntent(Context context, Meal meal) 
    {
        Intent intent = new Intent(context, NutritionDetailsActivity.class);
        // A null meal adds no extra, so onCreate leaves the meal field null.
        if (meal != null) {
            intent.putExtra("meal", meal.toString());
        }
        return intent;
    }
    
    /**
     * Builds one indicator image per adapter page into the indicator layout, with the current
     * page's dot active and the others inactive, then wires the slide buttons. It must run after
     * the meal is parsed and pagerAdapter is created, because getCount() depends on the meal.
     */
    private void setupIndicators()
    {
        final View indicatorGroup = findViewById(R.id.layout_page_indicator);
        this.indicators = new ImageView[pagerAdapter.getCount()];
        final int max = pagerAdapter.getCount();
        for (int i = 0; i < max; i++)
        {
            ImageView indicator = new ImageView(indicatorGroup.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each dot gets a 1 dp right margin, converted to pixels for this device's density.
            lp.setMargins(0, 0, UiUtils.dpToPx(getApplicationContext(), 1.0F), 0);
            indicator.setLayoutParams(lp);
            indicator.setImageResource(i == currentPage ? R.drawable.ic_pagination_indicator_active
                    : R.drawable.ic_pagination_indicator_inactive);
            indicators[i] = indicator;
            ((ViewGroup) indicatorGroup).addView(indicator);
        }
        
        findViewById(R.id.btn_slide_to_left).setOnClickListener(new NutritionPrevClickListener(this));
        findViewById(R.id.btn_slide_to_right).setOnClickListener(new NutritionNextClickListener(this));
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_nutrition_details);
        
        final MainApplication application = ((MainApplication) getApplication());
        final View contentView = findViewById(android.R.id.content);
        FontUtils.applyFont(application, contentView);

        if (getIntent() != null)
        {
            String mealJson = getIntent().getStringExtra("meal");
            // A malformed JSON string only logs the stack trace, and meal stays null.
            try {
                if (mealJson != null) {
                    final JSONObject json = new JSONObject(mealJson);
                    this.meal = Meal.fromJson(json);
                }
            } catch (JSONException e) {
                e.printStackTrace(); 
            }
        }
        
        // The adapter is created before setupIndicators, which takes its dot count from the
        // adapter.
        this.pagerAdapter = new NutritionPagerAdapter(this, getFragmentManager());
        
        ((TextView) findViewById(R.id.text_carbs_value)).setText(UiUtils.toSpanned(this.meal.carbs));
        ((TextView) findViewById(R.id.text_protein_value)).setText(UiUtils.toSpanned(this.meal.proteins));
        ((TextView) findViewById(R.id.text_fruit_value)).setText(UiUtils.toSpanned(this.meal.fruits));
        ((TextView) findViewById(R.id.text_veg_value)).setText(UiUtils.toSpanned(this.meal.vegetables));
        ((TextView) findViewById(R.id.text_fat_value)).setText(UiUtils.toSpanned(this.meal.fats));
        ((TextView) findViewById(R.id.text_meal_title)).setText(getString(R.string._S_CALORIES, this.meal.name).toUpperCase(Locale.getDefault()));
        ((TextView) findViewById(R.id.text_meal_value)).setText(Html.fromHtml(getString(R.string._S_cal, this.meal.calories)));
        ((TextView) findViewById(R.id.text_options_title)).setText(Html.fromHtml(getString(R.string._S_Options, this.meal.name)));
        
        View customNav;
        
        // Initialize the action bar
        android.app.ActionBar actionBar = getActionBar();
        // getActionBar() returns null when the window has no action bar; in that case the custom
        // back icon and title are not set up.
        if (actionBar != null)
        {
            // Set options for the ActionBar
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setCustomView(R.layout.action_logo_with_title);
            customNav = actionBar.getCustomView();
            
            // Tapping the custom bar's icon acts as back, and the bar's title shows the meal name.
            customNav.findViewById(android.R.id.icon).setOnClickListener(new NutritionBackClickListener(this));
            FontUtils.applyFont(application, customNav);
            ((TextView) customNav.findViewById(R.id.action_title)).setText(meal.name);
            
        }
        
        // The indicators are built before the pager field is assigned. The slide listeners
        // installed here read the pager only when a button is clicked.
        setupIndicators();
        
        this.pager = ((ViewPager) findViewById(R.id.pager));
        // Keeps up to 3 option pages on each side of the current one alive instead of rebuilding
        // them while the user swipes.
        this.pager.setOffscreenPageLimit(3);
        this.pager.setAdapter(pagerAdapter);
        this.pager.setOnPageChangeListener(new NutritionPageChangeListener(this));
        this.pager.setCurrentItem(currentPage);
    }
}
