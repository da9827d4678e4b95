// Stand-in server: one user's mission with its tracked values (kept in memory), and the mission
// and calendar JSON the app reads, derived from those values.
package stubserver;

import java.time.LocalDate;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rules, by tracking kind (the profile type):
 * count   - values are whole numbers; progress is their sum toward target.
 * yesno   - values are "1" (yes) or "0" (no); progress is the number of yes days toward target.
 * rating  - values are 0..10; progress is their average toward target; reached only once at least
 *           3 days are rated.
 * mission - the check mark: "1" done, "0" not; reached once any day is "1" (target 1).
 * A mission becomes complete (and stays so) when a tracked value makes it reach its target, unless
 * it is continuing: Keep tracking turns a complete ongoing mission into a continuing one, which is
 * never completed again. tracking_progress is the percentage of the target, at most 100.
 */
final class TrackedMission {
    final JSONObject def;
    final int id;
    final String userId;
    final String kind;
    final String unit;
    final double target;
    final LocalDate start;
    final TreeMap<LocalDate, String> values = new TreeMap<>();
    boolean complete;
    boolean continuing;

    TrackedMission(JSONObject def, LocalDate today) throws JSONException {
        this.def = def;
        id = def.getInt("user_mission_id");
        userId = def.getString("user_id");
        kind = def.getJSONObject("tracking_profile").getString("type");
        unit = def.optString("unit");
        target = Math.max(1, def.optDouble("target", 1));
        start = today.plusDays(def.optInt("start"));
        JSONObject v = def.getJSONObject("values");
        for (Iterator<String> it = v.keys(); it.hasNext(); ) {
            String k = it.next();
            values.put(today.plusDays(Integer.parseInt(k)), v.getString(k));
        }
        complete = def.optBoolean("complete");
    }

    /** Stores a value for a day; returns an error message for a bad value or day, else null. */
    String track(LocalDate day, String value) {
        if (day.isBefore(start) || day.isAfter(LocalDate.now())) {
            return "date outside the mission";
        }
        int max = "count".equals(kind) ? 100000 : "rating".equals(kind) ? 10 : 1;
        try {
            int n = Integer.parseInt(value.trim());
            if (n < 0 || n > max) {
                return "value out of range";
            }
            values.put(day, String.valueOf(n));
        } catch (NumberFormatException e) {
            return "value is not a number";
        }
        if (!continuing && reached()) {
            complete = true;
        }
        return null;
    }

    double progress() {
        double sum = 0;
        int yes = 0;
        for (String v : values.values()) {
            sum += Integer.parseInt(v);
            yes += "1".equals(v) ? 1 : 0;
        }
        switch (kind) {
            case "count":
                return sum;
            case "rating":
                return values.isEmpty() ? 0 : sum / values.size();
            case "mission":
                return Math.min(yes, 1);
            default:
                return yes;
        }
    }

    boolean reached() {
        return progress() >= target && (!"rating".equals(kind) || values.size() >= 3);
    }

    private static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.ROOT, "%.1f", d);
    }

    private String withUnit(String s) {
        return (s + " " + unit).trim();
    }

    private String label(String value) {
        switch (kind) {
            case "yesno":
                return "1".equals(value) ? "Yes" : "No";
            case "mission":
                return "1".equals(value) ? "Done" : "Not done";
            default:
                return withUnit(value);
        }
    }

    JSONObject toJson() throws JSONException {
        JSONObject o = base();
        for (String k : new String[] {"mission_id", "pillar", "habit", "points", "type", "tracking_profile"}) {
            o.put(k, def.get(k));
        }
        double p = progress();
        int percent = (int) Math.min(100, Math.round(p * 100 / target));
        String today = values.get(LocalDate.now());
        boolean check = "mission".equals(kind);
        o.put("is_selected", true);
        o.put("todays_value", today == null ? "" : today);
        o.put("todays_label", unit);
        o.put("tracking_label", "count".equals(kind) ? "Total so far" : "rating".equals(kind) ? "Average"
                : check ? "Status" : "Days so far");
        o.put("tracking_value", check ? (p >= 1 ? "Done" : "Open") : withUnit(num(p)));
        o.put("tracking_target_label", "Target");
        o.put("tracking_target_value", withUnit(num(target)));
        o.put("tracking_progress", percent);
        o.put("progress_bar_label", percent + "% complete");
        o.put("show_progress_bar", !check);
        o.put("is_continuing", continuing);
        o.put("complete", complete);
        return o;
    }

    /** The calendar: the start date and one event per tracked day, oldest first. */
    JSONObject history() throws JSONException {
        JSONObject o = base();
        o.put("start_date", start.toString());
        JSONArray events = new JSONArray();
        for (Map.Entry<LocalDate, String> e : values.entrySet()) {
            events.put(new JSONObject().put("date", e.getKey().toString()).put("label", label(e.getValue()))
                    .put("value", e.getValue()));
        }
        return o.put("events", events);
    }

    private JSONObject base() throws JSONException {
        return new JSONObject().put("user_mission_id", id).put("name", def.getString("name"))
                .put("question", def.getString("question"));
    }
}
