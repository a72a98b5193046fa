/*
 * Gives SpecialPacketsAdapter a two-row JSON list parsed by JsonConvertor and binds both rows
 * through getView, checking the name, the bonus text and whether the time view shows. The second
 * row reuses the first row's view as convertView, so it also checks that a recycled row gets its
 * visibility set again.
 */
package com.bradevik.syj.widget;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bradevik.syj.R;
import com.bradevik.syj.adapter.SpecialPacketsAdapter;
import com.norrono.library.util.JsonConvertor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpecialPacketsAdapterTest {

    @Test
    public void rowsBindGameNameAndBonusAndOnlyLaterRowsShowTheTimeLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // game_bonus is a string in one row and a number in the other, so both forms are bound;
        // icons are empty.
        String json = "{\"list\":[{\"gamename\":\"G1\",\"game_bonus\":\"12.5\",\"icon\":\"\"},"
                + "{\"gamename\":\"G2\",\"game_bonus\":3,\"icon\":\"\"}]}";
        SpecialPacketsAdapter adapter = new SpecialPacketsAdapter(activity, JsonConvertor.getList(json, "list"));
        FrameLayout parent = new FrameLayout(activity);
        assertEquals(2, adapter.getCount());

        View first = adapter.getView(0, null, parent);
        assertEquals("G1", ((TextView) first.findViewById(R.id.id_payType)).getText().toString());
        // The expected text is the redBalance label, the fullwidth yen sign U+FFE5, then the
        // amount.
        assertEquals(activity.getString(R.string.redBalance) + "\uffe5" + "12.5",
                ((TextView) first.findViewById(R.id.id_payMoney)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.id_payTime).getVisibility());

        View second = adapter.getView(1, first, parent);
        assertEquals("G2", ((TextView) second.findViewById(R.id.id_payType)).getText().toString());
        // The number 3 shows as "3.0", so the bonus is written out as a floating value, not as
        // given in the JSON.
        assertEquals(activity.getString(R.string.redBalance) + "\uffe5" + "3.0",
                ((TextView) second.findViewById(R.id.id_payMoney)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.id_payTime).getVisibility());
    }
}
