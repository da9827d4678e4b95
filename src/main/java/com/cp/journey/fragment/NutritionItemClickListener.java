/*
 * Opens the details screen for the tapped meal, found by list position in the plan's meals. The
 * itemClicked flag blocks further taps until NutritionFragment.onResume clears it, so quick
 * repeated taps start one activity.
 */
package com.cp.journey.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.cp.journey.activity.NutritionDetailsActivity;

final class NutritionItemClickListener implements AdapterView.OnItemClickListener {

  final NutritionFragment fragment;

  NutritionItemClickListener(NutritionFragment nutritionFragment) {
    fragment = nutritionFragment;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

    if (!fragment.itemClicked) {

      fragment.itemClicked = true;
      fragment.startActivity(NutritionDetailsActivity.newIntent(fragment.activity.getApplicationContext(), fragment.plan.meals.get(position)));
    }
  }
}
