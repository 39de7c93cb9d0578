package com.evvilix.com.example.administrator.gifactivity;

import static com.evvilix.AppDriver.click;
import static com.evvilix.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilix.AppDriver;
import com.evvilix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class FaceShopTest {

	@Test
	public void shopListsTheStickerPacks_downloadTurnsIntoUse() {
		TestBackend.start();
		FaceShop shop = (FaceShop) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), FaceShop.class));
		ListView list = (ListView) shop.findViewById(R.id.face_shop_list);
		waitFor("sticker packs", () -> list.getAdapter() != null && list.getChildCount() > 0);
		assertEquals(View.GONE, shop.findViewById(R.id.circle_loading).getVisibility());
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("熊猫人", ((TextView) row.findViewById(R.id.face_shop_name)).getText().toString());
		assertEquals("6 张贴纸", ((TextView) row.findViewById(R.id.face_shop_num)).getText().toString());
		assertEquals(6, ((GridView) row.findViewById(R.id.item_face)).getAdapter().getCount());
		Button down = (Button) row.findViewById(R.id.face_shop_down);
		click(down);
		assertEquals("使用", down.getText().toString());

		// the list binds a row scrolled away to another pack; a pack keeps its state in whichever row shows it again
		ListAdapter packs = list.getAdapter();
		assertEquals("下载", downText(packs.getView(1, row, list)));
		assertEquals("使用", downText(packs.getView(0, packs.getView(2, null, list), list)));

		click(shop.findViewById(R.id.back));
		assertTrue(shop.isFinishing());
	}

	/** The stand-in refuses a request whose token is not made from the salt and time. */
	@Test
	public void aRefusedRequestIsTold() {
		TestBackend.start();
		String salt = FaceShopHttpGetRequest.token_1;
		try {
			FaceShopHttpGetRequest.token_1 = "";
			FaceShop shop = (FaceShop) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), FaceShop.class));
			waitFor("the toast", () -> "无网络服务，请设置网络连接".equals(ShadowToast.getTextOfLatestToast()));
			assertNull(((ListView) shop.findViewById(R.id.face_shop_list)).getAdapter());
		} finally {
			FaceShopHttpGetRequest.token_1 = salt;
		}
	}

	private static String downText(View row) {
		return ((Button) row.findViewById(R.id.face_shop_down)).getText().toString();
	}
}
