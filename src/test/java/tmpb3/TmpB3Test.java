package tmpb3;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.evvilix.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TmpB3Test {
	static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
	}
	void open(Class<? extends Activity> c) {
		Activity a = Robolectric.buildActivity(c).setup().get();
		StringBuilder sb = new StringBuilder();
		texts(a.getWindow().getDecorView(), sb);
		System.out.println("B3 " + c.getSimpleName() + ": " + sb);
	}
	@Test
	public void screens() throws Exception {
		for (String n : System.getProperty("b3.screens", "").split(",")) if (!n.isEmpty()) open((Class<? extends Activity>) Class.forName(n));
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		for (String n : System.getProperty("b3.layouts", "").split(",")) if (!n.isEmpty()) {
			int id = a.getResources().getIdentifier(n, "layout", "com.evvilix");
			View v = LayoutInflater.from(a).inflate(id, null);
			StringBuilder sb = new StringBuilder(); texts(v, sb);
			System.out.println("B3 layout " + n + ": " + sb);
		}
	}
}
