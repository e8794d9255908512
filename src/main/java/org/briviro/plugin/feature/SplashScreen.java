/*
 * Shows a series of full-screen logo images before startup goes on. onCreate turns the
 * semicolon-separated LOGO, DURATION and BACKGROUND parameters into Logo timer tasks and registers
 * for messages. When START arrives, handleMessage schedules each logo at cumulative offsets,
 * schedules this task after the last one, and stops listening. run then re-sends START. Logos
 * shown for 10 seconds or more can be clicked to send it early.
 */
package org.briviro.plugin.feature;

import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.runtime.core.plugin.Plugin;
import com.runtime.core.util.ParameterParser;
import com.runtime.core.util.PathUtils;

import java.io.IOException;
import java.util.TimerTask;

import org.briviro.core.ApplicationManager;
import org.briviro.core.ImageLoader;
import org.briviro.core.MessageManager;
import org.briviro.core.RuntimeActivity;
import org.briviro.core.ScreenManager;

/**
 * 启动画面插件（闪屏）
 * <ul>
 * <li><b>DURATION</b> 每张LOGO显示的时间（秒）</li>
 * <li><b>LOGO</b> LOGO文件列表（使用分号分割）</li>
 * <li><b>BACKGROUND</b> LOGO背景颜色列表（使用分号分割）</li>
 * </ul>
 *
 * <pre>
 * DURATION=3;3
 * LOGO=/splash/sample_splash.png;splash.png
 * BACKGROUND=ff4568;404445
 * </pre>
 */
public class SplashScreen extends TimerTask implements Plugin, MessageManager.MessageListener {

	/**
	 * One entry per LOGO path, in display order; ClickableLogo.onClick also walks this array to
	 * cancel the logos.
	 */
	private Logo[] logos;

	@Override
	public boolean handleMessage(Message msg) {
		// 收到47872后依次显示各LOGO，全部显示完再发送47872
		if (msg.what == RuntimeActivity.START) {
			// Offsets add up in milliseconds: with DURATION=3;3, logo 0 is shown at 0 ms, logo 1
			// at 3000 ms, and this task runs at 6000 ms.
			int delay = 0;
			for (Logo logo : logos) {
				ApplicationManager.getTimer().schedule(logo, delay);
				delay += logo.delay;
			}

			ApplicationManager.getTimer().schedule(this, delay);

			// Without this, the START that run re-sends would reach this listener again and
			// schedule the same tasks a second time.
			MessageManager.unregister(this);
			return true;
		}
		return false;
	}

	@Override
	public void onCreate(String param) {
		ParameterParser ps = new ParameterParser(param);

		// LOGO and DURATION are split without a null check, so both must be given. DURATION needs
		// at least as many entries as LOGO, or the loop below indexes past its array; BACKGROUND,
		// when given, needs at least as many too.
		String srcs[] = ps.getValue("LOGO").split(";");
		String delays[] = ps.getValue("DURATION").split(";");
		int[] colr = null;
		String bg = ps.getValue("BACKGROUND");
		if (bg != null) {
			String[] bgs = bg.split(";");
			colr = new int[bgs.length];
			for (int i = 0; i < bgs.length; i++) {
				colr[i] = Integer.parseInt(bgs[i],16);
			}
		}

		logos = new Logo[srcs.length];
		for (int i = 0; i < logos.length; i++) {
			int delay = (Integer.parseInt(delays[i])) * 1000;
			// 显示时间不少于10秒的LOGO可点击
			if (delay >= 10000) {
				logos[i] = new ClickableLogo(srcs[i]);
			} else {
				logos[i] = new Logo(srcs[i]);
			}

			int bgColor = Color.WHITE;

			if (colr != null) {
				// Parsed colours carry no alpha, so ff4568 becomes 0xFFFF4568 here; without the OR
				// the colour would be fully transparent.
				bgColor = colr[i] | 0xFF000000;
			}

			Log.d(getName(), "Splash[" + i + "]background color is " + Integer.toHexString(bgColor));

			logos[i].logoView.setBackgroundColor(bgColor);

			logos[i].delay = delay;
		}

		MessageManager.register(this);
	}

	@Override
	public String getName() {
		return "SplashScreen";
	}

	@Override
	public void onDestroy() {

		for (int i = 0; i < logos.length; i++) {
			logos[i] = null;
		}
		logos = null;
	}

	@Override
	public void run() {
		MessageManager.send(RuntimeActivity.START);
	}

	/**
	 * Each logo is both a timer task and a screen: when its time comes, run passes it to
	 * ScreenManager.show. If the bitmap fails to load, the warning is logged, the scale type and
	 * layout params are skipped, and the empty view is still shown.
	 */
	private class Logo extends TimerTask implements ScreenManager.Screen {
		int delay;
		ImageView logoView;

		public Logo(String path) {
			logoView = new ImageView(ApplicationManager.getActivity());
			try {
				logoView.setImageBitmap(ImageLoader.decodeBitmap(ApplicationManager.openResource(PathUtils.resolve(path))));

				logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

				logoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			} catch (IOException e) {
				Log.w(getName(), "Error loading the logo bitmap." + e);
				e.printStackTrace();
			}
		}

		@Override
		public void onShow() {
		}

		@Override
		public void onHide() {
		}

		@Override
		public View getView() {
			return logoView;
		}

		@Override
		public boolean isModal() {
			return false;
		}

		@Override
		public void run() {
			ScreenManager.show(this);
		}
	}

	/**
	 * A click cancels the remaining logos and the end task and sends 47872 at once, without
	 * waiting out the remaining time; a later click sends nothing more.
	 */
	private class ClickableLogo extends Logo implements View.OnClickListener {

		public ClickableLogo(String path) {
			super(path);
			logoView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			for (Logo logo : logos) {
				logo.cancel();
			}
			// TimerTask.cancel returns true only when it stops a pending run, so START is sent
			// here instead of by run, not as well as by it.
			if (SplashScreen.this.cancel()) {
				MessageManager.send(RuntimeActivity.START);
			}
		}
	}
}
