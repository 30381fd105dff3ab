/*
 * Checks InputValidator's account, password, phone and code rules by feeding values at and just
 * past each bound. Each check returns OK or the message string to show.
 */
package com.cyvalio.sdk.core.account;

import android.content.Context;

import com.cyvalio.sdk.enums.UserTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.cyvalio.sdk.core.account.InputValidator.OK;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void accountsAndPasswordsAreWordCharactersOfTheirLengths() {
        assertEquals("请输入账号", InputValidator.checkAccount("", context));
        // Lengths 4 and 20 are the inclusive account bounds: "ab_4" has 4 characters and the
        // 20-character value passes.
        assertEquals(OK, InputValidator.checkAccount("ab_4", context));
        assertEquals(OK, InputValidator.checkAccount("a2345678901234567890", context));
        // Three characters, 21 characters, a space and Chinese letters all fail; the bad value is
        // the assertion message, so a failure names the input.
        for (String bad : new String[]{"abc", "a23456789012345678901", "ab cd", "张三abcd"}) {
            assertEquals(bad, "账号为4-20位字母、数字或下划线", InputValidator.checkAccount(bad, context));
        }
        assertEquals("请输入密码", InputValidator.checkPassword(UserTypeEnum.SDK, "", context));
        // Passwords are 6 to 20 word characters: "pass_1" has 6, while "pass1" with 5, a
        // 21-character value and a hyphen all fail.
        assertEquals(OK, InputValidator.checkPassword(UserTypeEnum.SDK, "pass_1", context));
        for (String bad : new String[]{"pass1", "p2345678901234567890x", "pass-word"}) {
            assertEquals(bad, "密码为6-20位字母、数字或下划线", InputValidator.checkPassword(UserTypeEnum.SDK, bad, context));
        }
    }

    @Test
    public void phonesAreElevenDigitsFromOneAndCodesFourToSixDigits() {
        assertEquals("请输入手机号", InputValidator.checkPhone("", context));
        // A phone must be exactly 11 digits and start with 1: 10 digits, 12 digits, a leading 2
        // and a trailing letter all fail.
        assertEquals(OK, InputValidator.checkPhone("13800138000", context));
        for (String bad : new String[]{"1380013800", "138001380001", "23800138000", "1380013800a"}) {
            assertEquals(bad, "请输入正确的11位手机号", InputValidator.checkPhone(bad, context));
        }
        assertEquals("请输入验证码", InputValidator.checkCode("", context));
        // Codes are 4 to 6 digits, so 4 and 6 digits pass while 3, 7 and a letter fail.
        assertEquals(OK, InputValidator.checkCode("1234", context));
        assertEquals(OK, InputValidator.checkCode("123456", context));
        for (String bad : new String[]{"123", "1234567", "12a4"}) {
            assertEquals(bad, "验证码为4-6位数字", InputValidator.checkCode(bad, context));
        }
    }
}
