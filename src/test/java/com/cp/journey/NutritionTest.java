/*
 * Robolectric tests for the Nutrition tab, the meal details screen with its pager of options, and
 * the Meal and UiUtils.toSpanned parsers. nutritionTab() signs in, sets meal_builder_url and
 * launches on tab 2. page() flattens the current option page into one string, "indicators
 * title|quantity food|…", so that whole pages can be compared at once. The empty-URL test records
 * outgoing requests to show that the plan request is skipped.
 */
package com.cp.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cp.journey.activity.MainActivity;
import com.cp.journey.activity.NutritionDetailsActivity;
import com.cp.journey.model.Meal;
import com.cp.journey.model.MealOption;
import com.cp.journey.util.Prefs;
import com.cp.journey.util.UiUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The Nutrition tab shows the plan from meal_builder_url; a meal opens its details with a pager of options. */
@RunWith(AppTestRunner.class)
public class NutritionTest {
    /** Launches signed in (with the given meal_builder_url) and shows the Nutrition tab. */
    private static MainActivity nutritionTab(final AppDriver app, final String mealUrl) {
        // The URL is written after signing in and before launch, so the tab reads it at start.
        app.store(true);
        Prefs.putString("meal_builder_url", mealUrl);
        app.launch().tab(2);
        return app.top(MainActivity.class);
    }

    /** Which indicator is active, and the texts of the option page the pager shows. */
    private static String page(final AppDriver app) {
        final View page = app.page();
        final ViewGroup foods = page.findViewById(R.id.layout_foods);
        // For example, "*o Oatmeal bowl|1/2 cup Rolled oats|…" for the first of two options.
        final StringBuilder shown = new StringBuilder(app.indicators()).append(" ").append(AppDriver.text(page, R.id.text_title));
        for (int i = 0; i < foods.getChildCount(); i++) {
            shown.append("|").append(AppDriver.text(foods.getChildAt(i), R.id.text_quantity))
                    .append(" ").append(AppDriver.text(foods.getChildAt(i), R.id.text_food));
        }
        return shown.toString();
    }

    @Test
    public void nutritionTabShowsThePlanAndAMealOpensItsOptions() {
        final AppDriver app = new AppDriver();
        final MainActivity main = nutritionTab(app, "https://meals.service.example/plans/standard");
        final ListView list = (ListView) main.findViewById(android.R.id.list);
        // The tab shows four rows once the plan has loaded.
        app.waitFor(() -> list.getChildCount() == 4);
        assertTrue(app.texts().toString(),
                app.texts().containsAll(List.of("2000 cal", "Breakfast", "450 cal", "Snack", "200 cal")));

        // A quick second tap opens no second details screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.settle().top(NutritionDetailsActivity.class);
        // Eight fields joined with spaces: meal title, calories, then carbs, protein, fruit,
        // vegetables and fat, then the options heading.
        assertEquals("BREAKFAST CALORIES 450 cal 2 2 1 0 1 Breakfast options", String.join(" ",
                app.text(R.id.text_meal_title), app.text(R.id.text_meal_value), app.text(R.id.text_carbs_value),
                app.text(R.id.text_protein_value), app.text(R.id.text_fruit_value), app.text(R.id.text_veg_value),
                app.text(R.id.text_fat_value), app.text(R.id.text_options_title)));
        assertEquals("Breakfast", app.title());
        // The first option's titled food gives its title; prev/next stop at the ends.
        final String first = "*o Oatmeal bowl|1/2 cup Rolled oats|1 cup Milk|1/2 cup Blueberries";
        // The second option has no titled food, so its title is empty and "o* " is followed
        // directly by the foods.
        final String second = "o* |2 slices Whole-grain toast|2 Eggs|1 Orange";
        assertEquals(first, page(app));
        app.click(R.id.btn_slide_to_right).click(R.id.btn_slide_to_right);
        assertEquals(second, page(app));
        app.click(R.id.btn_slide_to_left);
        assertEquals(first, page(app));
        app.click(R.id.btn_slide_to_left).click(R.id.btn_slide_to_right);
        assertEquals(second, page(app));

        app.up();
        assertTrue(app.top() instanceof MainActivity);
    }

    @Test
    public void withoutAMealUrlNothingIsAskedAndLoadingEnds() throws Exception {
        final AppDriver app = new AppDriver();
        // Each request's fields are recorded as a map, so "url" can be read below.
        final List<Map<String, String>> sent = AppDriver.recordRequests(true);
        final MainActivity main = nutritionTab(app, "");
        // Loading has ended once the "progress" fragment is gone or no longer added.
        app.waitFor(() -> {
            final Fragment progress = main.getFragmentManager().findFragmentByTag("progress");
            return progress == null || !progress.isAdded();
        });
        assertEquals(0, ((ListView) main.findViewById(android.R.id.list)).getCount());
        // The other tabs' requests go out; none for the plan (an empty URL would be the bare API address).
        final List<String> asked = sent.stream().map(request -> request.get("url")).collect(Collectors.toList());
        assertTrue(asked.toString(), asked.contains("https://api-demo.service.example/1.0/missions/")
                && !asked.contains("https://api-demo.service.example/1.0/"));
    }

    @Test
    public void mealOptionsStopAtTheFirstMissingKeyAndFoodsAtTheFirstNonObject() throws Exception {
        // org.json accepts unquoted keys and single quotes. Options are read from key '1' upward
        // and stop at the missing '3', so '4' is never reached.
        final Meal meal = Meal.fromJson(new JSONObject("{name: 'M', meal_options: {"
                + "'1': {foods: [{food: 'Rice', quantity: '1 cup'}, 5, {food: 'Beans'}]}, '2': {}, '4': {foods: []}}}"));
        assertEquals(2, meal.mealOptions.options.size());
        final MealOption first = meal.mealOptions.options.get(0);
        // The foods list stops at the non-object 5, so "Beans" after it is dropped.
        assertEquals(1, first.foods.size());
        assertEquals("Rice 1 cup", first.foods.get(0).foodName + " " + first.foods.get(0).quantity);
        // Option '2' has no foods key and gives an empty list.
        assertTrue(meal.mealOptions.options.get(1).foods.isEmpty());
    }

    @Test
    public void toSpannedParsesMarkupOnlyInTextWithTheInfinitySign() {
        // An empty string gives null.
        assertNull(UiUtils.toSpanned(""));
        // Without the infinity sign the text is returned as it is, tags included.
        assertEquals("<b>2</b> & more", UiUtils.toSpanned("<b>2</b> & more").toString());
        // With the sign present the markup is parsed and the tags are removed.
        assertEquals("\u221E cups", UiUtils.toSpanned("\u221E <b>cups</b>").toString());
    }
}
