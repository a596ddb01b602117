package com.selverel.superstar;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AssetSourceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void listsAssetAndFileDirsAndGivesNullForMissingOrEmpty() throws Exception {
		String[] thumbs = new AssetSource("asset://effectthumbs").listFiles();
		// The packaged thumbnail folder holds 23 entries, one of which is the default thumbnail.
		assertEquals(23, thumbs.length);
		assertTrue(Arrays.asList(thumbs).contains("f00_default.jpg"));
		assertNull(new AssetSource("asset://nosuchdir").listFiles());

		File dir = tmp.newFolder("d");
		// An existing but empty folder still yields null.
		assertNull(new AssetSource("file://" + dir.getPath()).listFiles());
		new File(dir, "x.png").createNewFile();
		assertArrayEquals(new String[] { "x.png" }, new AssetSource("file://" + dir.getPath()).listFiles());
		assertArrayEquals(new String[] { "x.png" }, new AssetSource(dir.getPath()).listFiles());
		assertNull(new AssetSource("file://" + dir.getPath() + "/missing").listFiles());
	}
}
