package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import static org.junit.Assert.*;

@RunWith(Phone.class)
public class SmokeTest {
	@Test
	public void firstLaunch() throws Exception {
		AppController app = Phone.launch();
		Phone.await(GameManager.class, "lines", Config.feePrompts);
		assertTrue(GameManager.isActive());
		assertEquals("ZFMG1W1PS1PM12", Config.activationCode);
		Phone.press(app, -7);
		Thread.sleep(200);
		assertFalse(Phone.running(app));
	}
}
