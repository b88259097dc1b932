/*
 * Tests of the invoice info form opened with type "add". The first test taps save on an empty
 * company form, then fills one field at a time. Each tap's toast names the next empty field, and
 * no save request goes out until all seven are filled. The second test switches to the personal
 * kind, which empties the form and hides the bank block, then shows a stubbed refusal.
 */
package com.brarenex.clt.supplier.ui.activity.b;

import static com.brarenex.clt.supplier.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import com.brarenex.clt.supplier.AppRun;
import com.brarenex.clt.supplier.AppTest;
import com.brarenex.clt.supplier.R;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Invoice info form: a company invoice needs every field but the e-mail; switching kind clears the form. */
public class BInvoiceEditActivityTest extends AppTest {
    /**
     * Path fragment used to find and count save requests among those recorded.
     */
    private static final String SAVE = "invoiceManage/doInvoiceAddress?";

    @Test
    public void aCompanyInvoiceNeedsEachFieldInTurn() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("type", "add");
        AppRun app = open(BInvoiceEditActivity.class, extras);
        View screen = app.activity().getWindow().getDecorView();
        assertEquals("添加发票信息", text(screen, R.id.tv_content_title));
        // The three arrays are parallel. Index i pairs a field with its value and with the toast
        // shown while it is the first empty field. Their order must follow the order in which the
        // form checks its fields.
        int[] fields = {R.id.et_title, R.id.et_code, R.id.et_bankName, R.id.et_bankCode, R.id.et_bankAddress, R.id.et_bankTel, R.id.etPhone};
        String[] values = {"测试旅游有限公司", "91110000MA00000000", "招商银行", "6225000000000000", "北京市朝阳区", "010-12345678", "13800000000"};
        String[] asks = {"请输入公司名称", "请输入纳税人识别号", "请输入开户银行", "请输入开户账号", "请输入注册场所地址", "请输入注册固定电话", "请输入收票人手机"};
        for (int i = 0; i < fields.length; i++) {
            click(app, R.id.tv_save);
            assertEquals(asks[i], ShadowToast.getTextOfLatestToast());
            type(screen, fields[i], values[i]);
        }
        // Every refusal above was local, so no save request has gone out yet.
        assertEquals(0, requests(SAVE).size());

        click(app, R.id.tv_save);
        String sent = requests(SAVE).get(0);
        // A company invoice is sent as type=2 with the tax and bank fields. The empty e-mail is
        // left out of the request entirely.
        assertTrue(sent, sent.startsWith("POST") && has(sent, "type=2") && has(sent, "bankNo=6225000000000000")
                && has(sent, "companyPhone=010-12345678") && has(sent, "taxNum=91110000MA00000000") && !sent.contains("email="));
        assertEquals("发票信息保存成功！", ShadowToast.getTextOfLatestToast());
        app.run(Duration.ofSeconds(1));
        assertTrue(app.activity().isFinishing());
    }

    @Test
    public void switchingKindClearsTheFormAndRefusalsAreShown() throws Exception {
        // Stubbed before opening, so the first save gets the fail answer.
        answer("http://api.portal.example/api/base/invoiceManage/doInvoiceAddress", "{\"state\":\"fail\",\"msg\":\"手机号格式有误\"}");
        Bundle extras = new Bundle();
        extras.putString("type", "add");
        AppRun app = open(BInvoiceEditActivity.class, extras);
        View screen = app.activity().getWindow().getDecorView();
        type(screen, R.id.et_title, "测试旅游有限公司");
        type(screen, R.id.etPhone, "138");
        // Switching kind empties both fields typed so far and hides the bank block.
        click(app, R.id.ll_personal);
        assertEquals("", text(screen, R.id.et_title));
        assertEquals("", text(screen, R.id.etPhone));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_bank_msg).getVisibility());

        type(screen, R.id.etPhone, "138");
        type(screen, R.id.etEmail, "fp@portal.example");
        click(app, R.id.tv_save);
        // The e-mail is accepted either URL-encoded or raw, since the @ may or may not be escaped.
        assertTrue(requests(SAVE).get(0).contains("email=fp%40portal.example") || requests(SAVE).get(0).contains("email=fp@portal.example"));
        assertEquals("手机号格式有误", ShadowToast.getTextOfLatestToast());
        // After a refused save the form stays open.
        assertTrue(!app.activity().isFinishing());
    }
}
