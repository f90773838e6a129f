/*
 * Checks that an intent turned into an IntentPack by IntentPackHelper can ride as a Parcelable
 * extra through a real Parcel round trip and be rebuilt into an intent for the same activity with
 * the same string extra.
 */
package common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import com.bralerix.ui.HowToUseActivity;
import com.bralerix.utils.IntentPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** key_intent: the launcher packs an intent into its own, the home screen unpacks and starts it. */
@RunWith(RobolectricTestRunner.class)
public class IntentPackHelperTest {

    @Test
    public void packedIntentComesBackWithItsTargetAndExtras() {
        Application app = RuntimeEnvironment.getApplication();
        Intent target = HowToUseActivity.newIntent(app, "emoji");

        Intent carrier = new Intent().putExtra("key_intent", IntentPackHelper.INSTANCE.encode(target));
        // As the system delivers it: through a parcel.
        Parcel parcel = Parcel.obtain();
        // Writing the carrier out and reading it back makes its extras go through marshalling;
        // without this the Bundle would still hold the original IntentPack object and the test
        // could pass without ever unparcelling it.
        carrier.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        carrier = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The read-back extras are unparcelled on first access, so the class loader must be set
        // before getParcelableExtra for IntentPack to be resolved.
        carrier.setExtrasClassLoader(IntentPack.class.getClassLoader());
        IntentPack pack = carrier.getParcelableExtra("key_intent");
        Intent back = IntentPackHelper.INSTANCE.toIntent(app, pack);

        assertEquals(HowToUseActivity.class.getName(), back.getComponent().getClassName());
        // The assertion expects the second argument of newIntent, here "emoji", back under
        // "source".
        assertEquals("emoji", back.getStringExtra("source"));
    }
}
