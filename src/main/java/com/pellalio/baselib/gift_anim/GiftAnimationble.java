package com.pellalio.baselib.gift_anim;

import android.view.View;

/**
 * 所有使用到动画布局的类必须实现此接口
 */
public interface GiftAnimationble {
	/**
	 * 真正实现布局的View
	 */
	public abstract View getAnimationView();

	/**
	 * 开始播放布局动画
	 */
	public abstract void startAnimation();

	/**
	 * 停止播放动画
	 */
	public abstract void stopAnimation();

	/**
	 * 工厂类，生成要展示的礼物View
	 *
	 * @param <T>
	 */
	public abstract static class Factory<T> {
		/**
		 * 创建的类对象，具体的类型看实现该方法的子类
		 */
		public abstract T getGiftAnimationView();

		/**
		 * 获取礼物的id
		 */
		public abstract String getGiftId();

		/**
		 * 获取礼物名
		 */
		public abstract String getGiftName();


		/**
		 * 礼物展示的时间
		 */
		public abstract long getGiftShowingTime();
	}
}
