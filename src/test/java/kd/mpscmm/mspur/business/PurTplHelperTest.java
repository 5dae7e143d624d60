/*
 * Runs the purchase bill and order helpers directly on records from rules.json, with no form
 * around them. Each test resets the store, takes a record by entity and id, recalculates it and
 * compares row fields and header totals. Decimals are compared by value, so scale is ignored,
 * except where assertEquals checks the rounded scale of the receive limits.
 */
package kd.mpscmm.mspur.business;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Store;

/** Row amounts, totals and receive limits through the project's helpers (data: rules.json). */
class PurTplHelperTest {

	@BeforeEach
	void load() {
		// Clearing before loading keeps one test's recalculated records from reaching the next
		// test.
		Store.clear();
		Store.loadResource("rules.json");
	}

	static void eq(String expected, Object actual) {
		// compareTo makes 5.4 equal 5.40, and a value that is not a BigDecimal fails on the cast
		// rather than on the comparison.
		assertEquals(0, new BigDecimal(expected).compareTo((BigDecimal) actual), expected + " <> " + actual);
	}

	static DynamicObject calc(String entity, long billId) {
		DynamicObject bill = Store.get(entity, billId);
		// The row-collection overload writes its results into the same bill and rows, so callers
		// read them from the returned record.
		PurTplHelper.calBillAmount(bill, bill.getDynamicObjectCollection("billentry"), 0, true);
		return bill;
	}

	@Test
	void taxInclusiveRowWithRateDiscountAndTotalsWithoutCancelledRow() {
		DynamicObject bill = calc("mspur_purtpl", 1);
		DynamicObject row = bill.getDynamicObjectCollection("billentry").get(0);
		// 10 x 113 = 1130, less 10% = 1017 with tax; tax 1017 x 13/113 = 117; rate 7 to local
		eq("113", row.get("discountamount"));
		eq("1017", row.get("amountandtax"));
		eq("117", row.get("taxamount"));
		// The amount is 1017 less 117 tax, and the untaxed price is 113 / 1.13 = 100.
		eq("900", row.get("amount"));
		eq("100", row.get("price"));
		eq("6300", row.get("curamount"));
		eq("7119", row.get("curamountandtax"));
		// the cancelled row (500) is left out
		eq("900", bill.get("totalamount"));
		eq("117", bill.get("totaltaxamount"));
		eq("1017", bill.get("totalallamount"));
	}

	@Test
	void untaxedRowWithUnitDiscountAndIndirectRate() {
		DynamicObject row = calc("mspur_purtpl", 2).getDynamicObjectCollection("billentry").get(0);
		// 4 x (25 - 2.5) = 90, tax 6% = 5.40; local = amount / 4
		eq("10", row.get("discountamount"));
		eq("90", row.get("amount"));
		eq("5.4", row.get("taxamount"));
		eq("95.4", row.get("amountandtax"));
		// The taxed price is 25 x 1.06 = 26.5, and 95.4 / 4 gives 23.85 in local currency.
		eq("26.5", row.get("priceandtax"));
		eq("22.5", row.get("curamount"));
		eq("23.85", row.get("curamountandtax"));
	}

	@Test
	void enteredAmountGivesThePrice() {
		DynamicObject row = calc("mspur_purtpl", 3).getDynamicObjectCollection("billentry").get(0);
		// 180 = 8 x P x 90% -> P = 25; discount 20; tax 10% = 18
		eq("25", row.get("price"));
		eq("27.5", row.get("priceandtax"));
		eq("20", row.get("discountamount"));
		eq("180", row.get("amount"));
		eq("198", row.get("amountandtax"));
	}

	@Test
	void wholeBillRecountKeepsEnteredAmounts() {
		DynamicObject bill = Store.get("mspur_purtpl", 3L);
		// The one-argument overload recounts every row and returns the bill, so its total is read
		// straight off the result.
		eq("198", PurTplHelper.calBillAmount(bill).get("totalallamount"));
		DynamicObject row = bill.getDynamicObjectCollection("billentry").get(0);
		eq("25", row.get("price"));
		eq("180", row.get("amount"));
	}

	@Test
	void receiveLimitsUseRatePercentAndEachUnitsRounding() {
		DynamicObject row = Store.get("mspur_potpl", 4L).getDynamicObjectCollection("billentry").get(0);
		PoTplHelper.calcReceiveQtyUpDown(row);
		// box: precision 0 rounding up: 10 x 1.05 = 10.5 -> 11, 10 x 0.9667 = 9.667 -> 10
		eq("11", row.get("receiveqtyup"));
		eq("10", row.get("receiveqtydown"));
		// pcs: precision 2 half-up: 126, 116.004 -> 116.00
		assertEquals(new BigDecimal("126.00"), row.get("receivebaseqtyup"));
		assertEquals(new BigDecimal("116.00"), row.get("receivebaseqtydown"));
	}
}
