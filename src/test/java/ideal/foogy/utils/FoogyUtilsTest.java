/*
 * Checks two level mappings in FoogyUtils. getTableValue takes diastolic then systolic and gives a
 * blood-pressure level from 1 to 6, or 0 when systolic is below diastolic. levelFromScore maps a
 * score to a level from 0 to 5, with the 0/1 boundary between 34 and 35.
 */
package ideal.foogy.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoogyUtilsTest {

	@Test
	public void bloodPressureLevelFromDiastolicAndSystolic() {
		assertEquals(1, FoogyUtils.getTableValue(60, 80));
		assertEquals(2, FoogyUtils.getTableValue(80, 120));
		assertEquals(3, FoogyUtils.getTableValue(85, 135));
		assertEquals(4, FoogyUtils.getTableValue(90, 140));
		assertEquals(5, FoogyUtils.getTableValue(100, 160));
		assertEquals(6, FoogyUtils.getTableValue(110, 180));
		// a high diastolic raises the level on its own
		assertEquals(4, FoogyUtils.getTableValue(90, 120));
		// systolic below diastolic is no reading: 0
		assertEquals(0, FoogyUtils.getTableValue(120, 80));
	}

	@Test
	public void levelFromScore() {
		// Negative scores fall in level 0, like scores up to 34.
		assertEquals(0, FoogyUtils.levelFromScore(-5));
		assertEquals(0, FoogyUtils.levelFromScore(34));
		assertEquals(1, FoogyUtils.levelFromScore(35));
		assertEquals(2, FoogyUtils.levelFromScore(100));
		assertEquals(3, FoogyUtils.levelFromScore(115));
		assertEquals(4, FoogyUtils.levelFromScore(249));
		assertEquals(5, FoogyUtils.levelFromScore(300));
	}
}
