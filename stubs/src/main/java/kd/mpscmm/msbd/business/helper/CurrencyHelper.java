// Stand-in for the base module (kd.mpscmm.msbd, not the real module): an org's base currency and rate table, exchange rates from the store, conversion.
package kd.mpscmm.msbd.business.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msbd.common.enums.ExchangeTypeEnum;

public class CurrencyHelper {

	/** {"baseCurrencyID", "exchangeRateTableID"} of the org (bos_org basecurrency, exratetable); null without a base currency. */
	public static Map<String, Long> getCurrencyAndExRateTable(Long orgId) {
		DynamicObject org = orgId == null ? null : BusinessDataServiceHelper.loadSingleFromCache(orgId, "bos_org");
		if (org == null || org.getDynamicObject("basecurrency") == null) {
			return null;
		}
		Map<String, Long> map = new HashMap<>(4);
		map.put("baseCurrencyID", (Long) org.getDynamicObject("basecurrency").getPkValue());
		DynamicObject table = org.getDynamicObject("exratetable");
		map.put("exchangeRateTableID", table == null ? null : (Long) table.getPkValue());
		return map;
	}

	/**
	 * {"exchangerate", "exchangetype"} from one currency to another in a rate table on a date: the
	 * same currency gives 1 direct; a bd_exrate record from -> to gives its rate, direct; a record
	 * to -> from gives its rate, indirect; none gives a null rate.
	 */
	public static Map<String, Object> getExChangeRateMap(Long fromId, Long toId, Long tableId, Date date) {
		Map<String, Object> map = new HashMap<>(4);
		map.put("exchangetype", ExchangeTypeEnum.DIRECT.getValue());
		if (fromId != null && fromId.equals(toId)) {
			map.put("exchangerate", BigDecimal.ONE);
			return map;
		}
		DynamicObject rate = findRate(fromId, toId, tableId, date);
		if (rate == null) {
			rate = findRate(toId, fromId, tableId, date);
			if (rate != null) {
				map.put("exchangetype", ExchangeTypeEnum.INDIRECT.getValue());
			}
		}
		map.put("exchangerate", rate == null ? null : rate.getBigDecimal("exchangerate"));
		return map;
	}

	/** The latest rate record of the pair effective on the date. */
	private static DynamicObject findRate(Long fromId, Long toId, Long tableId, Date date) {
		QFilter filter = new QFilter("exratetable", "=", tableId).and(new QFilter("currency", "=", fromId))
				.and(new QFilter("tocurrency", "=", toId));
		if (date != null) {
			filter = filter.and(new QFilter("effectdate", "<=", date))
					.and(QFilter.isNull("expirydate").or(new QFilter("expirydate", ">=", date)));
		}
		DynamicObject[] rates = BusinessDataServiceHelper.load("bd_exrate", "id,exchangerate,effectdate",
				new QFilter[] {filter}, "effectdate desc", 1);
		return rates == null || rates.length == 0 ? null : rates[0];
	}

	/** amt x rate, or amt / rate when the rate is indirect, at the given scale. */
	public static BigDecimal convert(BigDecimal amt, BigDecimal rate, boolean indirect, int precision, RoundingMode mode) {
		if (amt == null || rate == null) {
			return BigDecimal.ZERO.setScale(precision);
		}
		return indirect ? amt.divide(rate, precision, mode) : amt.multiply(rate).setScale(precision, mode);
	}
}
