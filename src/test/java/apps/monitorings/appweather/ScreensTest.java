package apps.monitorings.appweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void screensOpenWithTheirLayouts() throws Exception {
        Harness.setUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.am_container).getVisibility());
        MonthActivity month = Robolectric.buildActivity(MonthActivity.class).setup().get();
        assertNotNull(month.findViewById(R.id.amon_daysGridView));
        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        assertEquals(View.GONE, search.findViewById(R.id.asl_progress).getVisibility());
    }
}
