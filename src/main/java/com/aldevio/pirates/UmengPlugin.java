/*
 * Forwards game analytics from static methods to the Umeng SDK, using PluginActivity.s_instance as
 * the Android context. Calls cover levels, payments, item purchases and use, bonuses, sign-ins,
 * player level and custom events. initPlugin creates the one shared instance, starts MobclickAgent
 * with the app key and channel, then initialises UMGameAgent. The onResume and onPause overrides
 * report activity lifecycle changes to UMGameAgent.
 */
package com.aldevio.pirates;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

public class UmengPlugin extends Plugin {
	private static UmengPlugin s_instance = null;
	
    public static void initPlugin(String appkey, String channelId)
    {
		// Only the first call does anything, so the app key and channel from that call stay in
		// effect for the rest of the run.
		if (s_instance == null) {
			s_instance = new UmengPlugin();
			
			MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(PluginActivity.s_instance, appkey, channelId);
			MobclickAgent.startWithConfigure(config);
			
			UMGameAgent.init(PluginActivity.s_instance);
			
			// Reports a resume right after setup, without waiting for the next lifecycle callback.
			s_instance.onResume();
		}
    }
    
    public static void startLevel(String levelId) {
        UMGameAgent.startLevel(levelId);
    }
    
    public static void failLevel(String levelId) {
        UMGameAgent.failLevel(levelId);
    }
    
    public static void finishLevel(String levelId) {
        UMGameAgent.finishLevel(levelId);
    }
    
    public static void pay(float cash, int virtualCoin, int source) {
    	UMGameAgent.pay(cash, virtualCoin, source);
    }

    public static void pay(float total, String item_id, int num, float price, int source) {
    	UMGameAgent.pay(total, item_id, num, price, source);
    }

    public static void buy(String item_id, int num, float price) {
    	UMGameAgent.buy(item_id, num, price);
    }

    public static void use(String item_id, int num, float price) {
    	UMGameAgent.use(item_id, num, price);
    }
    
    public static void bonus(int virtualCoin, int source) {
    	UMGameAgent.bonus(virtualCoin, source);
    }
    
    public static void bonus(String item_id, int num, float price, int source) {
    	UMGameAgent.bonus(item_id, num, price, source);
    }
    
    public static void onProfileSignIn(String userId) {
    	UMGameAgent.onProfileSignIn(userId);
    }
    
    public static void setPlayerLevel(int grade) {
    	UMGameAgent.setPlayerLevel(grade);
    }
    
    /**
     * This method goes through MobclickAgent rather than UMGameAgent and passes the activity
     * context.
     */
    public static void onEvent(String eventId) {
    	MobclickAgent.onEvent(PluginActivity.s_instance, eventId);
    }
    
    public static void onProfileSignIn(String provider, String userId) {
    	UMGameAgent.onProfileSignIn(provider, userId);
    }
    
    @Override
    public void onResume() {
    	UMGameAgent.onResume(PluginActivity.s_instance);
    }

    @Override
    public void onPause() {
    	UMGameAgent.onPause(PluginActivity.s_instance);
    }

}
