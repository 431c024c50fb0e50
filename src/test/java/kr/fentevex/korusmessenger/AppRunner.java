/*
 * Simulates the Android system around the app under Robolectric, keeping a stack of screens, each
 * one an activity controller with the screen that asked for it and its request code, plus a list
 * of running services. Every user action ends in step, which runs the main looper by the real time
 * since the last step, then carries out what the app asked Robolectric for: service stops and
 * starts, activity starts, finishing screens with their results, and permission questions.
 * showTask then reports the task and services through the ActivityManager shadow. A test makes one
 * runner per process, calls launch or logIn, acts and waits through the public methods, and calls
 * close, which silences the process's handlers and resets the main looper so the next runner
 * starts clean.
 */
package kr.fentevex.korusmessenger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.core.ExActivity;
import kr.fentevex.korusmessenger.intro.IntroActivity;
import kr.fentevex.korusmessenger.login.LoginActivity;
import kr.fentevex.korusmessenger.login.TopClassSelectActivity;
import kr.fentevex.korusmessenger.permission.TedPermissionActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedChoreographer;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays Android's part for the app under Robolectric: launches the app as the launcher does,
 * starts the activities and services that the app asks for, hands results back to the screen
 * that asked, and runs the main looper while the app's background work goes on. Its user's
 * side types into fields and taps what shows a text.
 */
public class AppRunner {

	/**
	 * One screen of the task; requester is the screen that was on top when the start was asked,
	 * and a negative requestCode, as launch passes, means no result goes back when it finishes.
	 */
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
	private final ShadowInstrumentation system = shadowOf(InstrumentationRegistry.getInstrumentation());
	private final List<Screen> stack = new ArrayList<>();
	/**
	 * Services started and not yet stopped, in start order; showTask reports them as running.
	 */
	private final List<Service> services = new ArrayList<>();
	/**
	 * A log that start, finish and step append to: one entry per screen shown, toast or start
	 * outside the app.
	 */
	private final List<String> seen = new ArrayList<>();
	/**
	 * getLastRequestedPermission keeps returning the same request, so each one is kept here to be
	 * answered only once.
	 */
	private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
	/**
	 * Wall time of the last step; step advances the looper clock by the time since, so delayed
	 * work falls due as real time passes.
	 */
	private long lastStep = System.currentTimeMillis();
	private Screen away;	// the screen that the home key left
	/**
	 * Toasts already counted, starting from those shown before this runner was made, so step logs
	 * only new ones.
	 */
	private int toasts = ShadowToast.shownToastCount();
	private static Looper ended;	// the quit looper where an ended process's handlers post

	/**
	 * In native graphics, before the app's threads run, as Android's zygote does: the native graphics' JNI class
	 * lookups (java.nio's buffers) are made on the main thread; Robolectric's native runtime aborts now and then
	 * when the first one is made on a worker thread that decodes a picture.
	 */
	public static void loadNativeGraphics() {
		// One ARGB_8888 pixel is 4 bytes, so a 4-byte buffer takes the whole copy.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
	}

	/** A new process of the app: Android creates the manifest's content providers before anything else of it runs. */
	public AppRunner() {
		// the last process's ProcessLifecycleOwner goes with it: no observers, screens counted, pending pause or callbacks
		ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
		// Messages that the last process's owner queued would otherwise still arrive in this one.
		Handler handler = ReflectionHelpers.getField(owner, "mHandler");
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		ReflectionHelpers.setField(owner, "mStartedCounter", 0);
		ReflectionHelpers.setField(owner, "mResumedCounter", 0);
		ReflectionHelpers.setField(owner, "mPauseSent", true);
		ReflectionHelpers.setField(owner, "mStopSent", true);
		ReflectionHelpers.setField(owner, "mRegistry", new LifecycleRegistry(owner));
		// Removes the last owner's callbacks, those of its nested classes whose names begin with
		// the owner's, so they no longer count this process's screens.
		ReflectionHelpers.<List<?>>getField(app, "mActivityLifecycleCallbacks")
				.removeIf(callback -> callback.getClass().getName().startsWith(ProcessLifecycleOwner.class.getName()));
		try {
			// Each provider is built from its class name and created with its own ProviderInfo, so
			// it takes the authority set in the manifest.
			for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
				Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
			}
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
			// A provider that cannot be found leaves no process to test, and the checked exception
			// cannot leave a constructor that declares none.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts the app as a tap on its launcher icon does, in a new process (its static state as a
	 * process starts); the installed app is signed, as on a device.
	 */
	public AppRunner launch() {
		// A static of the app that lives on between runners in the one JVM, reset as a new process
		// would have it.
		ExActivity.sessionDepth = 0;
		ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();	// its roots: this data directory's
		ComPreference.getInstance().setIsScreenPwd(true);
		ComPreference.getInstance().setMainIsScreenPwd(false);
		// Robolectric's package info has no signature by default; the app's calls that read it get
		// this one.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature("0123456789abcdef")};
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, IntroActivity.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// No requester and a request code of -1, so nothing receives a result when the first
		// screen finishes.
		start(intent, null, -1);
		return this;
	}

	/**
	 * A person's log in on the device with this id, where the app keeps nothing yet: the app
	 * started, the company picked from the list, then id and password.
	 */
	public AppRunner logIn(String company, String id, String password, String device) {
		// Each call can log in as a different device, as on separate phones.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device);
		// Cleared before ComPreference is initialized and before launch, so the app starts with no
		// saved state.
		app.getSharedPreferences("korus_config", Context.MODE_PRIVATE).edit().clear().commit();
		ComPreference.getInstance().init(app);
		launch();
		assertTrue(runUntil(() -> top() instanceof LoginActivity || top() instanceof TedPermissionActivity, 15000));
		if (top() instanceof TedPermissionActivity) {
			tapText(top().getString(android.R.string.ok));
			assertTrue(runUntilTop(LoginActivity.class, 5000));
		}
		run(1000);
		tap(R.id.button_topClassName);
		assertTrue(runUntilTop(TopClassSelectActivity.class, 5000));
		// tapText returns false when no shown view carries the name, so a missing company fails
		// here and not at a later tap.
		assertTrue(tapText(company));
		tap(R.id.button_select_topcode);
		assertTrue(tapText(top().getString(R.string.login_institution_selection)));
		assertTrue(runUntilTop(LoginActivity.class, 5000));
		type(R.id.id, id);
		type(R.id.pwd, password);
		// Returns right after the tap; the caller waits for whichever screen the answer leads to.
		tap(R.id.btn_login);
		return this;
	}

	public Activity top() {
		// Null when no screen is on the stack, and callers such as tap and visibleText then fail
		// with a NullPointerException.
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
		// The condition is checked after each step, so it is tried at least once even with a zero
		// timeout; run(1000) makes about sixty steps at 15 ms of sleep each.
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

	/** Taps the view with this id on the top screen; it must show there, as a person taps only what he sees. */
	public void tap(int id) {
		View view = top().findViewById(id);
		// isShown is false when any ancestor is hidden too; the error names the id and lists what
		// the screen does show.
		if (view == null || !view.isShown()) {
			throw new AssertionError(app.getResources().getResourceEntryName(id) + (view == null ? " is not on " : " does not show on ")
					+ top().getClass().getSimpleName() + ": " + visibleText());
		}
		view.performClick();
		step();
	}

	/** Taps the visible view that shows this text, in the dialog on top if one shows, else on the top screen. */
	public boolean tapText(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the latest dialog is looked at, and only while it shows; otherwise the search
		// covers the top screen.
		return tapText(dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView(), text);
	}

	/** Taps the visible view inside this one (a row) that shows this text. */
	public boolean tapText(View root, String text) {
		View found = findText(root, text);
		// Climbs from the view with the text until it reaches a clickable view or a row of a list;
		// a clickable sibling drawn beneath the text is preferred over the parent.
		while (found != null && !found.isClickable() && !(found.getParent() instanceof AdapterView)) {
			View under = beneath(found);
			found = under != null ? under : found.getParent() instanceof View ? (View) found.getParent() : null;
		}
		if (found == null) {
			return false;
		}
		// Walks up to the row that holds the found view; a position the list cannot place, or one
		// past its adapter's count, makes the tap fail instead of clicking stale data.
		for (View row = found; row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof AdapterView) {	// a row that its reloading list's data no longer holds takes no tap
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				int position = list.getPositionForView(row);
				if (position == AdapterView.INVALID_POSITION || position >= list.getAdapter().getCount()) {
					return false;
				}
				break;
			}
		}
		// After the climb, a view that is not clickable must be a row, since the loop stops only
		// on a clickable view or a list's child.
		if (!found.isClickable()) {	// a row of a list or grid
			AdapterView<?> list = (AdapterView<?>) found.getParent();
			int position = list.getPositionForView(found);
			list.performItemClick(found, position, list.getItemIdAtPosition(position));
		} else {
			found.performClick();
		}
		step();
		return true;
	}

	/** Holds a finger on the visible view that shows this text on the top screen. */
	public boolean longPressText(String text) {
		View found = findText(top().getWindow().getDecorView(), text);
		// Climbs parents only; unlike tapText there is no search beneath and no row handling.
		while (found != null && !found.isLongClickable()) {
			found = found.getParent() instanceof View ? (View) found.getParent() : null;
		}
		if (found == null) {
			return false;
		}
		found.performLongClick();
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
		// trim drops the space that collectText puts before the first text.
		return out.toString().trim();
	}

	/** Writes a picture of the top screen as drawn. */
	public void writePicture(File file) throws Exception {
		View decor = top().getWindow().getDecorView();
		// A decor that was never laid out has zero size; 720 by 1280 is used then, so the bitmap
		// is never empty.
		decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth() > 0 ? decor.getWidth() : 720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(decor.getHeight() > 0 ? decor.getHeight() : 1280, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(decor.getMeasuredWidth(), decor.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The file needs a parent path, since getParentFile returns null for a bare name.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The user leaves the app with the home key: the top screen pauses and stops. */
	public void pressHome() {
		// Needs a screen on the stack; the screen stays on it, stopped, and start does not pause
		// or stop it again.
		away = stack.get(stack.size() - 1);
		away.controller.pause().stop();
		step();
	}

	/** The user comes back to the app: the screen left by home shows again, unless the app put another over it. */
	public void bringToFront() {
		// Needs a pressHome before; a screen started while away is already resumed, so the one
		// left behind stays stopped.
		if (top() == away.controller.get()) {
			away.controller.restart().resume();
		}
		away = null;
		step();
	}

	/** Taps the app's notification that shows this text in the status bar; false if none shows it. */
	public boolean tapNotification(String text) {
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			if (text.contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT))) {
				try {
					// The activity or service start this fires is recorded by Robolectric and
					// taken up by the next step.
					n.contentIntent.send();
				} catch (PendingIntent.CanceledException e) {
					throw new IllegalStateException(e);
				}
				step();
				return true;
			}
		}
		return false;
	}

	/** Stops the app's services and screens, as when the process ends. */
	public void close() {
		// From the top down, as the task is torn down; each activity's handlers are silenced once
		// it is destroyed.
		for (int i = stack.size() - 1; i >= 0; i--) {
			end(stack.get(i));
			endHandlers(stack.get(i).controller.get());
		}
		stack.clear();
		for (Service service : services) {
			// onDestroy is called directly, since the services were built through Robolectric and
			// kept as plain objects.
			service.onDestroy();
			endHandlers(service);
		}
		services.clear();
		// An ended process runs nothing more, but Robolectric's main looper and the app's statics outlive it: what it queued
		// on the main thread (once a broadcast that threw after the next log in) goes unrun, the frame that the queue held
		// is no longer awaited, and its LocalBroadcastManager goes with the broadcasts pending there.
		((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).reset();
		ReflectionHelpers.callStaticMethod(ShadowPausedChoreographer.class, "resetChoreographers");
		LocalBroadcastManager broadcasts = ReflectionHelpers.getStaticField(LocalBroadcastManager.class, "mInstance");
		if (broadcasts != null) {
			endHandlers(broadcasts);
			ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		}
		// the process's queued starts and stops end with it
		startsAsked();
		while (shadowOf(app).getNextStartedService() != null || shadowOf(app).getNextStoppedService() != null) {
			// each call takes one
		}
		// With both lists empty, ActivityManager now reports no task and no services.
		showTask();
	}

	/**
	 * The handlers of an object of the ended process post, from the threads that are still at its work (an answer
	 * that comes in late), to a looper that has quit, as to a thread of a process that is gone: it runs nothing.
	 */
	private static void endHandlers(Object owner) {
		// Made once and shared by all runners: the thread is started only to get a looper, then
		// the looper quits at once, so anything posted to its queue is refused.
		if (ended == null) {
			HandlerThread thread = new HandlerThread("ended process");
			thread.start();
			ended = thread.getLooper();
			ended.quit();
		}
		// Walks the superclasses too, so handlers declared in a base class such as ExActivity are
		// reached; only fields declared with a Handler type are found.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (Handler.class.isAssignableFrom(field.getType()) && !Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					try {
						Object handler = field.get(owner);
						if (handler != null) {
							// Only the queue is swapped: the handler object and whatever keeps it
							// stay as they were, but its posts from now on go nowhere.
							ReflectionHelpers.setField(Handler.class, handler, "mQueue", ended.getQueue());
						}
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	/** One turn of the system: the main thread's clock goes on as real time does and runs what is due, then the app's requests are acted on. */
	private void step() {
		long now = System.currentTimeMillis();
		// Clamped at zero in case the wall clock goes back; if 40 ms passed since the last step,
		// messages due within those 40 ms run now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastStep)));
		lastStep = now;
		Intent started;
		// a stop and a start asked together are a restart: the stop goes first
		while ((started = shadowOf(app).getNextStoppedService()) != null) {
			stopService(started.getComponent().getClassName());
		}
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			startService(started);
		}
		// A copy, because stopService removes from the list while it is walked.
		for (Service service : new ArrayList<>(services)) {
			if (shadowOf(service).isStoppedBySelf()) {
				stopService(service.getClass().getName());
			}
		}
		showTask();	// a service runs as soon as it is started: a screen that starts now sees it
		// a screen that starts may ask for more starts: those follow in the same turn
		for (List<ShadowActivity.IntentForResult> asked = startsAsked(); !asked.isEmpty(); asked = startsAsked()) {
			Screen requester = stack.isEmpty() ? null : stack.get(stack.size() - 1);	// the screen on top is the one that asked
			for (ShadowActivity.IntentForResult one : asked) {
				start(one.intent, requester, one.requestCode);
			}
		}
		// From the top down, so a finishing screen under a finishing top is not resumed by finish;
		// the next pass of the loop finishes it as well.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen screen = stack.get(i);
			if (screen.controller.get().isFinishing()) {
				finish(screen);
			}
		}
		allowAskedPermissions();
		// Reported again, since finishes and starts above may have changed the stack.
		showTask();
		// Runs what the lifecycle calls just posted, without moving the clock on.
		shadowOf(Looper.getMainLooper()).idle();
		// Only the latest text is logged: if the count went from 3 to 5 in one step, one line
		// records the fifth toast.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			seen.add("message: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** What ActivityManager tells the app: its task, from the first screen to the top one, and its running services. */
	private void showTask() {
		List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
		for (Service service : services) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, service.getClass());
			running.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		if (!stack.isEmpty()) {
			task.baseActivity = stack.get(0).controller.get().getComponentName();
			task.topActivity = top().getComponentName();
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(stack.isEmpty() ? new ArrayList<>() : Collections.singletonList(task));
	}

	/** The user taps "Allow" on the system's permission question. */
	private void allowAskedPermissions() {
		// A copy, so that what onRequestPermissionsResult does cannot change the list being
		// walked.
		for (Screen screen : new ArrayList<>(stack)) {
			ShadowActivity.PermissionsRequest asked = shadowOf(screen.controller.get()).getLastRequestedPermission();
			if (asked != null && !answered.contains(asked)) {
				answered.add(asked);
				shadowOf(app).grantPermissions(asked.requestedPermissions);
				// A new int array is all zeros, and PERMISSION_GRANTED is 0, so every permission
				// asked comes back as granted.
				int[] granted = new int[asked.requestedPermissions.length];
				screen.controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
			}
		}
	}

	/** Takes the activity starts that the app asked for, each with its request code, in the order asked (Robolectric hands back the latest first). */
	private List<ShadowActivity.IntentForResult> startsAsked() {
		List<ShadowActivity.IntentForResult> asked = new ArrayList<>();
		// Called by reflection on the instrumentation shadow; it gives each start with its request
		// code.
		for (ShadowActivity.IntentForResult one; (one = ReflectionHelpers.callInstanceMethod(system, "getNextStartedActivityForResult")) != null; ) {
			// Takes the same start off Robolectric's other list, so that list does not grow with
			// starts already handled.
			shadowOf(app).getNextStartedActivity();	// the same start, in Robolectric's other list
			// Inserting each at the front restores the asked order: if A then B were asked, B
			// comes first and the list ends as A, B.
			asked.add(0, one);
		}
		return asked;
	}

	private void start(Intent intent, Screen requester, int requestCode) {
		// No component means an implicit intent, which no screen of the app can serve; it is only
		// logged.
		if (intent.getComponent() == null) {
			// An app of the device's own (a store, a browser, the settings): not this app's screen.
			seen.add("outside the app: " + intent);
			return;
		}
		Class<? extends Activity> type = classOf(intent);
		int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		if ((intent.getFlags() & clearTask) == clearTask) {	// CLEAR_TASK alone is ignored, as on Android
			for (int i = stack.size() - 1; i >= 0; i--) {
				// finish only marks the screens; step removes them when it sees them finishing.
				stack.get(i).controller.get().finish();
			}
		}
		Activity below = top();
		// The screen below pauses before the new one is set up and stops after, as on Android; one
		// already finishing or left by home is skipped.
		if (below != null && !below.isFinishing() && (away == null || below != away.controller.get())) {
			stack.get(stack.size() - 1).controller.pause();
		}
		// setup runs create, start and resume, so the new screen is on top and resumed when it is
		// added.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		stack.add(new Screen(controller, requester, intent, requestCode));
		if (below != null && !below.isFinishing() && (away == null || below != away.controller.get())) {
			findScreen(below).controller.stop();
		}
		shadowOf(Looper.getMainLooper()).idle();
		seen.add(type.getSimpleName() + ": " + visibleText());
	}

	private void finish(Screen screen) {
		boolean wasTop = screen == stack.get(stack.size() - 1);
		Activity activity = screen.controller.get();
		stack.remove(screen);
		end(screen);
		// A result goes back only for a request code of zero or more, and only if the screen that
		// asked is still on the stack, with the intent it started and the code and data that were
		// set.
		if (screen.requester != null && screen.requestCode >= 0 && stack.contains(screen.requester)) {
			shadowOf(screen.requester.controller.get()).receiveResult(screen.intent,
					shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		}
		// Only the top's finish uncovers a screen; it restarts and resumes unless it is itself
		// finishing.
		if (wasTop && !stack.isEmpty() && !top().isFinishing()) {
			stack.get(stack.size() - 1).controller.restart().resume();
			seen.add(top().getClass().getSimpleName() + ": " + visibleText());
		}
	}

	/**
	 * Destroys a screen, pausing and stopping it first only from the states that it is in, as Android does: a screen
	 * below the top or left by home is already stopped, and a second stop would count the app as gone to the background.
	 */
	private static void end(Screen screen) {
		// The controller's current state, read by reflection and compared by its name.
		String state = ReflectionHelpers.getField(screen.controller, "currentState").toString();
		if (state.equals("RESUMED")) {
			screen.controller.pause();
		}
		// Any other state, such as one already stopped, goes straight to destroy.
		if (state.equals("RESUMED") || state.equals("PAUSED") || state.equals("STARTED")) {
			screen.controller.stop();
		}
		screen.controller.destroy();
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		for (Service service : services) {
			if (service.getClass().getName().equals(intent.getComponent().getClassName())) {
				// A service already running gets the new start as another onStartCommand rather
				// than a second instance; every start passes flags 0 and start id 1.
				service.onStartCommand(intent, 0, 1);
				return;
			}
		}
		try {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// A new service is created and then started, as the system does for the first start.
			services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void stopService(String className) {
		// Every running instance of that class is removed and destroyed; a class not running is a
		// no-op.
		for (Service service : new ArrayList<>(services)) {
			if (service.getClass().getName().equals(className)) {
				services.remove(service);
				service.onDestroy();
			}
		}
	}

	private Screen findScreen(Activity activity) {
		for (Screen screen : stack) {
			if (screen.controller.get() == activity) {
				return screen;
			}
		}
		// start passes only screens taken from the stack, so the null is not seen there.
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
		// A view never laid out counts as shown, as in a screen before layout; one laid out to
		// zero width or height, such as 0 by 48, does not.
		return view.getVisibility() == View.VISIBLE && !(view.isLaidOut() && (view.getWidth() == 0 || view.getHeight() == 0));
	}

	/** The clickable view drawn beneath this one where a finger on its letters lands (a word over its button's picture), or null. */
	private static View beneath(View view) {
		if (!(view.getParent() instanceof ViewGroup)) {
			return null;
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		Rect word = new Rect();
		Rect under = new Rect();
		view.getHitRect(word);
		// The hit rectangle in the parent's coordinates, inset by the padding to cover the letters
		// only: (10,10)-(110,50) with padding 10 becomes (20,20)-(100,40), centred at (60,30).
		word.set(word.left + view.getPaddingLeft(), word.top + view.getPaddingTop(), word.right - view.getPaddingRight(), word.bottom - view.getPaddingBottom());
		// Only the siblings before this view, the ones drawn beneath it, from the nearest down;
		// the first shown, clickable one under the centre wins.
		for (int i = parent.indexOfChild(view) - 1; i >= 0; i--) {
			View child = parent.getChildAt(i);
			child.getHitRect(under);
			if (shown(child) && child.isClickable() && under.contains(word.centerX(), word.centerY())) {
				return child;
			}
		}
		return null;
	}

	private static View findText(View view, String text) {
		if (!shown(view)) {
			return null;
		}
		// The whole text must match; depth-first, the first match in child order is taken, and
		// hidden subtrees are never entered.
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
			// Each text gets a leading space with line breaks turned into spaces, and a field is
			// marked: a label "ID" and a field holding "user01" give " ID user01[field]".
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
			// Keeps the interrupt flag for callers; runUntil itself goes on stepping until its
			// time is up.
			Thread.currentThread().interrupt();
		}
	}
}
