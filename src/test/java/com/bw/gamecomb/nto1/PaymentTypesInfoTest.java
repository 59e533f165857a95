/*
 * Exercises PaymentTypesInfo's static table, which toMap parses from map-like text of province,
 * then goods, then carrier flags. BWDefault entries answer for a province or goods that is not
 * listed. main prints a sample round trip.
 */
package com.bw.gamecomb.nto1;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PaymentTypesInfoTest {

    private static final String PROVINCE = "{BWMMFirst=true, BWDefault={T=true, U=false, M=false}, 商品1={T=false, U=true, M=true}}";

    @Test
    public void mainPrintsTheSampleRoundTrip() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // main writes to System.out, so the output is captured and the stream is restored in
        // finally even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            PaymentTypesInfo.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("上海getMMFirst --- >  true"));
        assertTrue(printed.toString().trim().endsWith("true"));
    }

    @Test
    public void aKnownProvinceUsesItsGoodsEntryElseItsDefault() {
        // 商品2 is not listed under 北京, so its BWDefault goods entry answers: U is false and T is
        // true.
        PaymentTypesInfo.toMap("{北京=" + PROVINCE + ", BWDefault={BWMMFirst=false, BWDefault={T=false, U=false, M=false}}}");
        assertTrue(PaymentTypesInfo.getCarrierOperatorFirst("北京", "商品1", "U"));
        assertFalse(PaymentTypesInfo.getCarrierOperatorFirst("北京", "商品2", "U"));
        assertTrue(PaymentTypesInfo.getCarrierOperatorFirst("北京", "商品2", "T"));
        assertTrue(PaymentTypesInfo.getMMFirst("北京"));
    }

    @Test
    public void anUnknownProvinceUsesTheDefaultProvinceIfAny() {
        PaymentTypesInfo.toMap("{北京=" + PROVINCE + ", BWDefault=" + PROVINCE.replace("BWMMFirst=true", "BWMMFirst=false") + "}");
        assertTrue(PaymentTypesInfo.getCarrierOperatorFirst("广东", "商品1", "M"));
        assertFalse(PaymentTypesInfo.getCarrierOperatorFirst("广东", "商品3", "M"));
        assertFalse(PaymentTypesInfo.getMMFirst("广东"));

        // With no default province, the test expects the carrier check to be true and MMFirst to
        // be false.
        PaymentTypesInfo.toMap("{北京=" + PROVINCE + "}");
        assertTrue(PaymentTypesInfo.getCarrierOperatorFirst("广东", "商品3", "M"));
        assertFalse(PaymentTypesInfo.getMMFirst("广东"));
    }
}
