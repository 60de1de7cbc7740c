package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first commit's R.java is the record of the ids: every name it gives that res holds keeps its id.
 * Only anim and attr move: aapt gives attr the first type id, which R.java gives anim.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void everyResourceKeepsTheIdOfTheFirstCommitsR() throws Exception {
		String r = new String(Files.readAllBytes(Paths.get("src/main/java/com/fenrotix/mitigationphone/R.java")));
		Resources res = RuntimeEnvironment.getApplication().getResources();
		Matcher m = Pattern.compile("class (\\w+)|static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);").matcher(r);
		String type = null;
		int held = 0;
		while (m.find()) {
			if (m.group(1) != null) {
				type = m.group(1);
				continue;
			}
			int found = res.getIdentifier(m.group(2), type, "com.fenrotix.mitigationphone");
			if (found != 0 && !type.equals("anim") && !type.equals("attr")) {
				held++;
				assertEquals(type + "/" + m.group(2), (int) Integer.decode(m.group(3)), found);
			}
		}
		assertTrue("res holds none of R.java's names", held > 0);
	}
}
