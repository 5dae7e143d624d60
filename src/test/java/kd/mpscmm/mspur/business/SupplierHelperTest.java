/*
 * Checks how supplier defaults and the default tax rate fall back from a preferred record to a
 * second choice, using suppliers 1 and 2 from rules.json.
 */
package kd.mpscmm.mspur.business;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import standin.Store;

/** Supplier defaults and the default tax rate (data: rules.json). */
class SupplierHelperTest {

	@BeforeEach
	void load() {
		Store.clear();
		Store.loadResource("rules.json");
	}

	static DynamicObject supplier(long id) {
		return Store.get("bd_supplier", id);
	}

	@Test
	void defaultLinkmanIsTheValidDefaultElseTheFirstValid() {
		assertEquals(13L, SupplierHelper.getDefaultLinkMan(supplier(1)).getPkValue());
		// Supplier 2 has no valid default linkman, so the first valid one, 11, is taken.
		assertEquals(11L, SupplierHelper.getDefaultLinkMan(supplier(2)).getPkValue());
	}

	@Test
	void defaultAddressIsTheValidDefaultElseAnyValid() {
		assertEquals("3 Main St", SupplierHelper.getDefaultAddressString(supplier(1)));
		assertEquals(24L, SupplierHelper.getDefaultAddressId(supplier(2)));
	}

	@Test
	void settleTypeIsTheSuppliersElseTheEnabledDefault() {
		assertEquals(33L, SupplierHelper.getDefaultSettleTypeId(supplier(1)));
		// Supplier 2 has no settlement type of its own, so the enabled default 32 is used.
		assertEquals(32L, SupplierHelper.getDefaultSettleTypeId(supplier(2)));
	}

	@Test
	void taxRateOfTheMasterElseOfTheSupplier() {
		DynamicObject withRate = Store.get("bd_materialpurchaseinfo", 61L);
		DynamicObject withoutRate = Store.get("bd_materialpurchaseinfo", 62L);
		assertEquals(41L, MaterialHelper.getDefaultTaxRate(supplier(2), withRate).getPkValue());
		assertEquals(42L, MaterialHelper.getDefaultTaxRate(supplier(1), withoutRate).getPkValue());
		// Neither the purchase info nor supplier 2 gives a rate, so the result is null.
		assertNull(MaterialHelper.getDefaultTaxRate(supplier(2), withoutRate));
	}
}
