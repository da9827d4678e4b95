/*
 * Receives the loaded daily plan, which may be null, hides the loading indicator, stores the plan
 * on the fragment and binds it; bindPlan ignores a null plan.
 */
package com.cp.journey.fragment;

import com.android.volley.Response;
import com.cp.journey.model.DailyPlan;

final class NutritionLoadListener implements Response.Listener {

  final NutritionFragment fragment;

  NutritionLoadListener(NutritionFragment nutritionFragment) {
    fragment = nutritionFragment;
  }
  
  @Override
  public final void onResponse(Object response) {
    DailyPlan result = (DailyPlan) response;

    fragment.hideLoading();
    fragment.plan = result;
    fragment.bindPlan();
  }
}
