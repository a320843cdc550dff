/*
 * Reuses the inherited city picker, but instead of applying the chosen city locally it posts that
 * city as a CityLocEvent on the default EventBus and closes.
 */
package com.fenrolor.wishplus.persion.user;

import com.fenrolor.wishplus.persion.index.CitySelectActivity;
import com.ww.bean.CityBean;
import com.ww.bean.event.CityLocEvent;

import de.greenrobot.event.EventBus;

public class SelectLocAddressActivity extends CitySelectActivity {

	@Override
	public void updateCity(CityBean city) {
		EventBus.getDefault().post(new CityLocEvent(city));
		finish();
	}

}
