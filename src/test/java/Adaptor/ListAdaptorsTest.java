/*
 * Checks under Robolectric that LoginAdaptor and FilterListAdaptor each build a row whose text
 * view shows the name of the model at the requested position.
 */
package Adaptor;

import static org.junit.Assert.assertEquals;

import Modal.FilterModal;
import Modal.LoginModal;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivotro.konnectinsightsalerts.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptorsTest {

    @Test
    public void loginAndFilterAdaptorsShowEachModelsName() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        LoginAdaptor users = new LoginAdaptor(context, Arrays.asList(new LoginModal("ann"), new LoginModal("bob")));
        // Position 1 must give the second model, "bob", in the row's android.R.id.text1 view.
        assertEquals("bob", ((TextView) users.getView(1, null, parent).findViewById(android.R.id.text1)).getText().toString());
        FilterListAdaptor alerts = new FilterListAdaptor(context, Arrays.asList(new FilterModal("Brand mentions")));
        // The filter row puts its name in drawer_itemName instead.
        assertEquals("Brand mentions",
                ((TextView) alerts.getView(0, null, parent).findViewById(R.id.drawer_itemName)).getText().toString());
    }
}
