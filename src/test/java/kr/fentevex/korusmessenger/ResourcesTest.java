/*
 * Scans every Java source under the main source tree as one string and checks it against the
 * generated R class in two ways. Each R.type.name reference must resolve by reflection to a field
 * of the matching nested class. Each layout passed to setContentView must inflate under
 * Robolectric in a plain activity. Both tests share the source scan and differ only in the pattern
 * they apply to it.
 */
package kr.fentevex.korusmessenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every resource name that the sources read is in R, and every screen's layout inflates. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/**
	 * The lookbehind skips qualified references such as android.R.id.home and names that merely
	 * end in R. The lookahead skips R.layout.class. For R.string.title the groups are string and
	 * title.
	 */
	private static final Pattern R_NAME = Pattern.compile("(?<![\\w.])R\\.([a-z]+)\\.(?!class\\b)(\\w+)");
	private static final Pattern CONTENT_VIEW = Pattern.compile("setContentView\\(\\s*R\\.layout\\.(\\w+)");

	@Test
	public void rHoldsEveryNameTheSourcesRead() throws Exception {
		List<String> missing = new ArrayList<>();
		Matcher m = R_NAME.matcher(sources());
		while (m.find()) {
			try {
				Class.forName("kr.fentevex.korusmessenger.R$" + m.group(1)).getField(m.group(2));
			} catch (ReflectiveOperationException e) {
				missing.add(m.group());
			}
		}
		assertEquals("R lacks " + new TreeSet<>(missing), 0, missing.size());
	}

	@Test
	public void everyContentViewLayoutInflates() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TreeSet<String> layouts = new TreeSet<>();
		Matcher m = CONTENT_VIEW.matcher(sources());
		while (m.find()) {
			layouts.add(m.group(1));
		}
		// Guards against a scan that matched almost nothing, which would let the loop below pass
		// without checking anything.
		assertTrue(layouts.size() > 40);
		for (String name : layouts) {
			int id = R.layout.class.getField(name).getInt(null);
			try {
				// A throwaway parent with attachToRoot false supplies root layout params without
				// adding the view.
				LayoutInflater.from(activity).inflate(id, new FrameLayout(activity), false);
			} catch (RuntimeException e) {
				throw new AssertionError("layout " + name + " does not inflate", e);
			}
		}
	}

	private static String sources() throws IOException {
		StringBuilder all = new StringBuilder();
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			// The stream becomes an Iterable so a plain loop can let the IOException from
			// readAllBytes propagate, which a forEach lambda could not do.
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
				all.append(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
			}
		}
		return all.toString();
	}
}
