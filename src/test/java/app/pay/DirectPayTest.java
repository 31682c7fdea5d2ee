/*
 * Calls the direct-pay channel through the test console and compares the raw JSON lines it prints.
 * The test host has both payment SDKs' classes but not the app the wechat methods need, so every
 * wechat method answers false. alipayPay answers either a result object or a not_launched error.
 */
package app.pay;

import static org.junit.Assert.assertEquals;

import com.app.heygo.start.Console;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectPayTest {
    /**
     * The trailing space lets a method name and its JSON argument follow directly.
     */
    private static final String CHANNEL = "com.app.aldavio/direct_pay ";

    @Test
    public void sdkAvailableFindsBothPaymentSdksOnTheClassPath() throws Exception {
        Console console = Console.launch();
        // sdkAvailable answers true whether or not a channel is named.
        assertEquals(List.of("{\"success\":true}"), console.execute(CHANNEL + "sdkAvailable {\"channel\":\"wechat_pay\"}"));
        assertEquals(List.of("{\"success\":true}"), console.execute(CHANNEL + "sdkAvailable {}"));
    }

    @Test
    public void withoutWeChatInstalledNothingRegistersOrIsSent() throws Exception {
        Console console = Console.launch();
        assertEquals(List.of("{\"success\":false}"), console.execute(CHANNEL + "wechatRegister {\"appId\":\"wx0123456789abcdef\"}"));
        // Registering fails the same way with an appId and without one.
        assertEquals(List.of("{\"success\":false}"), console.execute(CHANNEL + "wechatRegister {}"));
        assertEquals(List.of("{\"success\":false}"), console.execute(CHANNEL + "wechatInstalled {}"));
        assertEquals(List.of("{\"success\":false}"), console.execute(CHANNEL + "wechatPay {\"appId\":\"wx0123456789abcdef\",\"prepayId\":\"p1\"}"));
    }

    @Test
    public void alipayPayAnswersUnpaidAndAMissingOrderIsNotLaunched() throws Exception {
        Console console = Console.launch();
        // With an order string, the reply's success object carries resultStatus unpaid.
        List<String> out = console.execute(CHANNEL + "alipayPay {\"orderString\":\"biz_content=x\",\"sandbox\":true}");
        assertEquals("unpaid", new JSONObject(out.get(0)).getJSONObject("success").getString("resultStatus"));
        // Without an order string nothing is launched, and the single error line holds a code, a
        // message and a null.
        assertEquals(List.of("{\"error\":[\"not_launched\",\"No activity or order string\",null]}"), console.execute(CHANNEL + "alipayPay {}"));
    }
}
