/*
 * Shows a daily nutrition plan as a title with the calorie goal and a list of meals. On the first
 * onActivityCreated the plan is loaded from the URL stored under meal_builder_url, and
 * NutritionLoadListener stores the result and calls bindPlan. When the view is created again, the
 * plan already held is bound directly. Tapping a meal opens its details through
 * NutritionItemClickListener.
 */
package com.cp.journey.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.cp.journey.MainApplication;
import com.cp.journey.R;
import com.cp.journey.activity.base.BaseFragment;
import com.cp.journey.adapter.NutritionAdapter;
import com.cp.journey.api.ApiClient;
import com.cp.journey.api.ApiRequestTask;
import com.cp.journey.api.NutritionListener;
import com.cp.journey.model.DailyPlan;
import com.cp.journey.model.Meal;
import com.cp.journey.util.Prefs;

public class NutritionFragment extends BaseFragment {

  private ListView listView;
  DailyPlan plan;
  boolean itemClicked = false;

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container) {

    rootView = inflate(inflater, container, R.layout.fragment_nutrition);

    listView = (ListView) findView(android.R.id.list);
    listView.setOnItemClickListener(new NutritionItemClickListener(this));

    return rootView;
  }

  @Override
  public final void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (plan == null) {

      showProgress(getLocalizedString(R.string.Loading), true);

      NutritionLoadListener loadListener = new NutritionLoadListener(this);
      NutritionListener nutritionListener = new NutritionListener(loadListener);
      String url = Prefs.getString("meal_builder_url");
      // A URL that is empty or has no dot is not requested; the listener is called with null
      // instead, which hides the progress and leaves the list empty.
      if (!TextUtils.isEmpty(url) && url.contains(".")) {
        ApiRequestTask task = new ApiRequestTask(activity, Request.Method.GET, false, Prefs.getString("meal_builder_url"), null,
            3, nutritionListener, loadListener);
        ApiClient.executeRequest(task);

      } else {

        loadListener.onResponse(null);
      }
    } else {

      bindPlan();
    }
  }

  @Override
  public final void onResume() {
    super.onResume();

    // Clearing itemClicked on resume lets a meal be opened again after returning from its details.
    itemClicked = false;
  }

  public final void bindPlan() {

    // Skipped while the plan is null or the fragment is detached.
    if ((plan != null) && isAdded()) {

      ((TextView) findView(R.id.text_title_value)).setText(Html.fromHtml(getResources().getString(R.string._S_cal, plan.calorieGoal)));
      // The adapter gets the meals as an array in plan order, which the click listener's positions
      // index back into.
      listView.setAdapter(new NutritionAdapter((MainApplication) activity.getApplication(), plan.meals.toArray(new Meal[plan.meals.size()])));
    }
  }
}
