package app.holder;

import androidx.compose.ui.platform.a2_2;

public final class ProviderImpl extends Provider {

	/**
	 * Created once per provider, so every getStore call returns this same instance.
	 */
	public final AdConfig store = new a2_2();

	@Override
	public AdConfig getStore() {
		return store;
	}

}
