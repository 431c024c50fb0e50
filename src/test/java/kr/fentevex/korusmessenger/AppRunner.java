package kr.fentevex.korusmessenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kr.fentevex.korusmessenger.intro.IntroActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays Android's part for the app under Robolectric: launches the app as the launcher does,
 * starts the activities and services that the app asks for, hands results back to the screen
 * that asked, and runs the main looper while the app's background work goes on. Its user's
 * side types into fields and taps what shows a text.
 */
public class AppRunner {

	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final Screen requester;
		final Intent intent;
		final int requestCode;

		Screen(ActivityController<? extends Activity> controller, Screen requester, Intent intent, int requestCode) {
			this.controller = controller;
			this.requester = requester;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Screen> stack = new ArrayList<>();
	private final List<Service> services = new ArrayList<>();
	private final List<String> seen = new ArrayList<>();
	private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
	private long lastStep = System.currentTimeMillis();
	private int toasts = ShadowToast.shownToastCount();

	/** Starts the app as a tap on its launcher icon does; the installed app is signed, as on a device. */
	public AppRunner launch() {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature("0123456789abcdef")};
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, IntroActivity.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		start(intent, null, -1);
		return this;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	public List<Service> services() {
		return services;
	}

	/** The screens reached so far, each as its activity's name and its visible text, and the messages shown. */
	public List<String> screens() {
		return seen;
	}

	/** Runs the app until the condition holds or the time is up; true if it holds. */
	public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			step();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			sleep(15);
		}
	}

	/** Runs the app for a while, as time passes on a device. */
	public void run(long ms) {
		runUntil(() -> false, ms);
	}

	public boolean runUntilTop(Class<? extends Activity> screen, long timeoutMs) {
		return runUntil(() -> screen.isInstance(top()), timeoutMs);
	}

	/** Types text into the top screen's field with this id. */
	public void type(int id, String text) {
		((EditText) top().findViewById(id)).setText(text);
		step();
	}

	/** Taps the view with this id on the top screen. */
	public void tap(int id) {
		top().findViewById(id).performClick();
		step();
	}

	/** Taps the visible view that shows this text, in the dialog on top if one shows, else on the top screen. */
	public boolean tapText(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
		View found = findText(root, text);
		View row = found;
		while (found != null && !found.isClickable() && !(found instanceof AdapterView)) {
			row = found;
			found = found.getParent() instanceof View ? (View) found.getParent() : null;
		}
		if (found == null) {
			return false;
		}
		if (found instanceof AdapterView) {	// a list's row: the list takes the tap
			AdapterView<?> list = (AdapterView<?>) found;
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		} else {
			found.performClick();
		}
		step();
		return true;
	}

	/** The visible text of the top screen (and of a dialog over it). */
	public String visibleText() {
		StringBuilder out = new StringBuilder();
		collectText(top().getWindow().getDecorView(), out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append(" | dialog:");
			collectText(dialog.getWindow().getDecorView(), out);
		}
		return out.toString().trim();
	}

	/** Writes a picture of the top screen as drawn. */
	public void writePicture(File file) throws Exception {
		View decor = top().getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth() > 0 ? decor.getWidth() : 720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(decor.getHeight() > 0 ? decor.getHeight() : 1280, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(decor.getMeasuredWidth(), decor.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Stops the app's services and screens, as when the process ends. */
	public void close() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			stack.get(i).controller.pause().stop().destroy();
		}
		stack.clear();
		for (Service service : services) {
			service.onDestroy();
		}
		services.clear();
	}

	/** One turn of the system: the main thread's clock goes on as real time does and runs what is due, then the app's requests are acted on. */
	private void step() {
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastStep)));
		lastStep = now;
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			startService(started);
		}
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			Screen requester = null;
			int requestCode = -1;
			// Robolectric keeps one queue of the app's starts for a result: the screen in front asked.
			ShadowActivity.IntentForResult forResult = stack.isEmpty() ? null
					: shadowOf(stack.get(stack.size() - 1).controller.get()).getNextStartedActivityForResult();
			if (forResult != null && forResult.intent.filterEquals(started)) {
				requester = stack.get(stack.size() - 1);
				requestCode = forResult.requestCode;
			}
			start(started, requester, requestCode);
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen screen = stack.get(i);
			if (screen.controller.get().isFinishing()) {
				finish(screen);
			}
		}
		allowAskedPermissions();
		reportTask();
		shadowOf(Looper.getMainLooper()).idle();
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			seen.add("message: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** ActivityManager.getRunningTasks gives the app its own task: the first screen and the top one. */
	private void reportTask() {
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
		if (!stack.isEmpty()) {
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.baseActivity = stack.get(0).controller.get().getComponentName();
			task.topActivity = top().getComponentName();
			task.numActivities = stack.size();
			tasks.add(task);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
	}

	/** The user taps "Allow" on the system's permission question. */
	private void allowAskedPermissions() {
		for (Screen screen : new ArrayList<>(stack)) {
			ShadowActivity.PermissionsRequest asked = shadowOf(screen.controller.get()).getLastRequestedPermission();
			if (asked != null && !answered.contains(asked)) {
				answered.add(asked);
				shadowOf(app).grantPermissions(asked.requestedPermissions);
				int[] granted = new int[asked.requestedPermissions.length];
				screen.controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
			}
		}
	}

	private void start(Intent intent, Screen requester, int requestCode) {
		if (intent.getComponent() == null) {
			// An app of the device's own (a store, a browser, the settings): not this app's screen.
			seen.add("outside the app: " + intent);
			return;
		}
		Class<? extends Activity> type = classOf(intent);
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				stack.get(i).controller.get().finish();
			}
		}
		Activity below = top();
		if (below != null && !below.isFinishing()) {
			stack.get(stack.size() - 1).controller.pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		stack.add(new Screen(controller, requester, intent, requestCode));
		if (below != null && !below.isFinishing()) {
			findScreen(below).controller.stop();
		}
		shadowOf(Looper.getMainLooper()).idle();
		seen.add(type.getSimpleName() + ": " + visibleText());
	}

	private void finish(Screen screen) {
		boolean wasTop = screen == stack.get(stack.size() - 1);
		Activity activity = screen.controller.get();
		stack.remove(screen);
		screen.controller.pause().stop().destroy();
		if (screen.requester != null && screen.requestCode >= 0 && stack.contains(screen.requester)) {
			shadowOf(screen.requester.controller.get()).receiveResult(screen.intent,
					shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		}
		if (wasTop && !stack.isEmpty() && !top().isFinishing()) {
			stack.get(stack.size() - 1).controller.restart().resume();
			seen.add(top().getClass().getSimpleName() + ": " + visibleText());
		}
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		for (Service service : services) {
			if (service.getClass().getName().equals(intent.getComponent().getClassName())) {
				service.onStartCommand(intent, 0, 1);
				return;
			}
		}
		try {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private Screen findScreen(Activity activity) {
		for (Screen screen : stack) {
			if (screen.controller.get() == activity) {
				return screen;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Shown: visible, and not laid out to nothing. */
	private static boolean shown(View view) {
		return view.getVisibility() == View.VISIBLE && !(view.isLaidOut() && (view.getWidth() == 0 || view.getHeight() == 0));
	}

	private static View findText(View view, String text) {
		if (!shown(view)) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void collectText(View view, StringBuilder out) {
		if (!shown(view)) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(' ').append(((TextView) view).getText().toString().replace('\n', ' '));
			if (view instanceof EditText) {
				out.append("[field]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectText(group.getChildAt(i), out);
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
