package com.renrevan.omomo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Robolectric as the phone: it mounts external storage, hands bindService the real
 * LocationLoggerService, starts the launcher, runs every activity the app starts, and plays a
 * user's steps (taps, typing, GPS fixes). robolectric.properties installs the shadows below, which
 * let the real TabActivity and TabHost run each tab's activity.
 */
public class Host {

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandboxActivities {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	public final Application app = RuntimeEnvironment.getApplication();
	public final LocationLoggerService service;
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private Location lastFix;
	private int toastsSeen;
	private int notificationsSeen;
	private int shown;
	private final Set<String> files = new HashSet<>();

	/**
	 * Mounts storage, registers the service's binder (unbinding disconnects nothing, as on a phone)
	 * and starts the launcher.
	 */
	public Host() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		service = Robolectric.buildService(LocationLoggerService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, LocationLoggerService.class), service.onBind(null));
		launch(new Intent(Intent.ACTION_MAIN).setClassName(app, AndroidTabLayoutActivity.class.getName()));
	}

	public Activity top() {
		return stack.peek().get();
	}

	/** The activity shown in the current tab, or the top activity. */
	public Activity screen() {
		Activity top = top();
		if (!(top instanceof TabActivity))
			return top;
		TabActivity tabs = (TabActivity) top;
		return tabs.getLocalActivityManager().getActivity(tabs.getTabHost().getCurrentTabTag());
	}

	private void launch(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty())
				stack.peek().pause().stop();
			stack.push(Robolectric.buildActivity(type, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs what the main thread has queued for the next second (animations end), then starts and
	 * closes activities as the app asked.
	 */
	public void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		frame();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				Intent inner = next.getParcelableExtra(Intent.EXTRA_INTENT);
				System.out.println("started: " + next.getAction() + (inner == null ? "" : " of " + inner.getAction() + " " + inner.getExtras()));
			} else
				launch(next);
			shadowOf(Looper.getMainLooper()).idle();
		}
		while (stack.size() > 1 && top().isFinishing())
			back();
	}

	public void back() {
		stack.pop().pause().stop().destroy();
		stack.peek().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Plays one step: tab:NAME, click:TEXT-OR-ID, type:TEXT (into the first text field), back,
	 * recreate (the top activity made anew, as a turn of the phone does), wait:MILLISECONDS,
	 * fix:LAT,LON[,ALT[,ACCURACY]] (a GPS fix 5 s after the last one), ride:COUNT,METRES (that
	 * many fixes, each METRES north of the last), open:ACTIVITY,ROW (starts that activity with the
	 * FILE, DATE and ID of that workout row), show (prints the screen and writes
	 * target/screen-N.png). Then it prints the new toasts, files under omomo/logs and
	 * notifications.
	 */
	public void step(String step) throws Exception {
		String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
		String[] n = arg.split(",");
		switch (step.split(":")[0]) {
		case "tab":
			((TabActivity) top()).getTabHost().setCurrentTabByTag(arg);
			break;
		case "click":
			click(arg);
			break;
		case "type":
			((EditText) find(root(), null, EditText.class)).setText(arg);
			break;
		case "back":
			back();
			break;
		case "recreate":
			stack.peek().recreate();
			break;
		case "wait":
			Thread.sleep(Long.parseLong(arg));
			break;
		case "fix":
			fix(Double.parseDouble(n[0]), Double.parseDouble(n[1]), n.length > 2 ? Double.parseDouble(n[2]) : 0,
					n.length > 3 ? Float.parseFloat(n[3]) : 10);
			break;
		case "ride":
			for (int i = 0; i < Integer.parseInt(n[0]); i++)
				fix(lastFix.getLatitude() + Double.parseDouble(n[1]) / 111195.0, lastFix.getLongitude(),
						lastFix.getAltitude(), lastFix.getAccuracy());
			break;
		case "open":
			Intent intent = new Intent().setClassName(app, getClass().getPackage().getName() + "." + n[0]);
			DBAdapter db = new DBAdapter(app).open();
			Cursor row = db.getWorkout(Long.parseLong(n[1]));
			if (row.moveToFirst())
				intent.putExtra("FILE", row.getString(1)).putExtra("DATE", row.getString(17)).putExtra("ID", row.getInt(0));
			db.close();
			launch(intent);
			break;
		case "show":
			show("target/screen-" + ++shown + ".png");
			break;
		default:
			throw new IllegalArgumentException("unknown step " + step);
		}
		settle();
		if (ShadowToast.shownToastCount() != toastsSeen)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		toastsSeen = ShadowToast.shownToastCount();
		File[] logs = new File(Environment.getExternalStorageDirectory(), "omomo/logs").listFiles();
		for (int i = 0; logs != null && i < logs.length; i++) {
			if (files.add(logs[i].getName()))
				System.out.println("file: omomo/logs/" + logs[i].getName() + " (" + logs[i].length() + " bytes)");
		}
		List<Notification> notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		if (notes.size() != notificationsSeen)
			System.out.println("notifications: " + (notes.isEmpty() ? "none" : notes.get(0).tickerText));
		notificationsSeen = notes.size();
	}

	/** Feeds a fix to the GPS provider, 5 s after the last one. */
	public void fix(double lat, double lon, double alt, float accuracy) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setAltitude(alt);
		loc.setAccuracy(accuracy);
		loc.setTime(lastFix == null ? System.currentTimeMillis() : lastFix.getTime() + 5000);
		lastFix = loc;
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The window a user looks at: the latest dialog while it shows, else the top activity. */
	View root() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			return dialog.getWindow().getDecorView();
		return top().getWindow().getDecorView();
	}

	/** Taps the shown view whose id name or text is the given one (or whose text starts so). */
	public void click(String what) {
		View view = find(root(), what, null);
		if (view == null)
			throw new IllegalArgumentException("nothing to click: " + what);
		for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		view.performClick();
	}

	/** Whether a user sees the view: shown, and not scrolled off the screen (a pager's other pages). */
	private static boolean seen(View view) {
		return view.getVisibility() == View.VISIBLE && (view.getWidth() == 0 || view.getGlobalVisibleRect(new Rect()));
	}

	private View find(View view, String what, Class<?> type) {
		if (!seen(view))
			return null;
		if (type != null ? type.isInstance(view) : matches(view, what, false))
			return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), what, type);
				if (found != null)
					return found;
			}
		}
		return type == null && matches(view, what, true) ? view : null;
	}

	private boolean matches(View view, String what, boolean prefix) {
		if (view.getId() > 0 && what.equals(name(view.getId())))
			return true;
		if (!(view instanceof TextView))
			return false;
		String text = ((TextView) view).getText().toString();
		return prefix ? !what.isEmpty() && text.startsWith(what) : text.equals(what);
	}

	private String name(int id) {
		try {
			return app.getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Draws the shown window, as the display does; a scroll moves on while it is drawn. */
	Bitmap frame() {
		View root = root();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Prints the view tree of what the screen shows and writes it as a PNG, if a path is given. */
	public void show(String png) throws Exception {
		Bitmap bitmap = frame();
		View root = root();
		System.out.println("== screen: " + top().getClass().getSimpleName()
				+ (top() instanceof TabActivity ? " / tab " + ((TabActivity) top()).getTabHost().getCurrentTabTag() : ""));
		print(root, "");
		if (png != null) {
			File file = new File(png);
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("picture: " + file.getAbsolutePath());
		}
	}

	private void print(View view, String indent) {
		if (!seen(view))
			return;
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() > 0 && name(view.getId()) != null)
			line.append(" #").append(name(view.getId()));
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			line.append(" \"").append(((TextView) view).getText()).append('"');
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			if (res > 0)
				line.append(" [").append(app.getResources().getResourceEntryName(res)).append(']');
		}
		boolean plain = view instanceof ViewGroup && line.length() == indent.length() + view.getClass().getSimpleName().length();
		if (!plain || !(view instanceof ViewGroup))
			System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), plain ? indent : indent + "  ");
		}
	}
}
