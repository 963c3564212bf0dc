/*
 * Converts and formats values for chart queries and results by component type. Decimal inputs
 * become Double and all others String. A condition's default value is resolved from a fixed value,
 * the current time, or the current user or group. Decimal outputs are rendered with a pattern
 * built from a format settings map, which also caches that pattern.
 */
package com.vellalin.biz.chart.sql;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DatePattern;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.StrUtil;

import com.vellalin.base.common.utils.UserContextUtils;
import com.vellalin.biz.chart.entity.vo.SqlConditionVO;
import com.vellalin.biz.chart.enums.DefaultDataTypeEnum;
import com.vellalin.org.api.model.IGroup;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * 值类型转换适配
 */
public class ChartValueFormatter {

	/**
	 * Default decimal format settings as JSON: no currency sign, no grouping, and a %d placeholder
	 * in decimalValue.
	 */
	public static final String DEFAULT_FORMAT_JSON = "{\"isShowCoin\":false,\"isShowComdify\":false,\"coinValue\":\"\",\"capital\":false,\"intValue\":\"0\",\"decimalValue\":\"%d\"}";

	/**
	 * 根据组件的类型，转换原始参数
	 */
	public static Object convertByControlType(String controlType, String originalValue, String format) {
		// The format argument is not read here. Only "decimal" becomes a Double through Hutool
		// Convert, and a null controlType makes the switch throw NullPointerException.
		switch (controlType) {
		case "decimal":
			return Convert.convert(Double.class, originalValue);
		default:
			return Convert.convert(String.class, originalValue);
		}
	}

	public static String resolveDefaultValue(SqlConditionVO condition) {
		// Each check compares the default data type with one enum type, so the last match wins and
		// an unknown type gives null. Example: a fixed-value type returns the condition's val
		// unchanged.
		if (Objects.isNull(condition.getDfDataType())) {
			return null;
		}
		String value = null;
		if (DefaultDataTypeEnum.FIXED_VALUE.getType().equals(condition.getDfDataType())) {
			value = condition.getVal();
		}
		if (DefaultDataTypeEnum.CURRENT_DATA.getType().equals(condition.getDfDataType())) {
			// Current time as text in Hutool's normal datetime pattern, yyyy-MM-dd HH:mm:ss.
			value = DatePattern.NORM_DATETIME_FORMAT.format(new Date());
		}
		if (DefaultDataTypeEnum.CURRENT_USERID.getType().equals(condition.getDfDataType())) {
			value = UserContextUtils.getUserId();
		}
		if (DefaultDataTypeEnum.CURRENT_USERNAME.getType().equals(condition.getDfDataType())) {
			value = UserContextUtils.getUserName();
		}
		if (DefaultDataTypeEnum.CURRENT_GROUPID.getType().equals(condition.getDfDataType())) {
			value = UserContextUtils.getGroupId();
		}
		if (DefaultDataTypeEnum.CURRENT_GROUPNAME.getType().equals(condition.getDfDataType())) {
			// With no current group, the name is an empty string rather than null.
			value = UserContextUtils.getGroup().map(IGroup::getGroupName).orElse("");
		}
		return value;
	}

	/**
	 * 根据组件的类型格式化值
	 */
	public static Object formatByControlType(String controlType, Map<String, String> dataFormatMap,
			Object originalValue) {
		if ("decimal".equals(controlType)) {
			// The raw cast lets the String-valued map also hold the DecimalFormat and Boolean that
			// formatDecimal stores in it.
			return formatDecimal((Map) dataFormatMap, originalValue);
		}

		return Convert.convert(String.class, originalValue);

	}

	public static String formatDecimal(Map<String, Object> dataFormatMap, Object originalValue) {
		if (MapUtil.isEmpty(dataFormatMap)) {
			return Convert.convert(String.class, originalValue);
		}
		// The built format is cached in the map under the DecimalFormat class name. The map must
		// therefore be mutable, and later calls reuse the cached format. Example: isShowComdify
		// true and decimalValue 2 give ",##0.00", so 1234.5 formats as "1,234.50" and 0.5 as "0.50".
		DecimalFormat decimalFormat = (DecimalFormat) dataFormatMap.get(DecimalFormat.class.getName());
		if (decimalFormat == null) {
			StringBuilder formatPatternBuilder = new StringBuilder();

			// Grouping is used only when isShowComdify converts to true; any other value keeps the
			// plain "0" pattern.
			if (Boolean.TRUE.equals(Convert.convert(Boolean.class, dataFormatMap.get("isShowComdify")))) {
				formatPatternBuilder.append(",##0");
			} else {
				formatPatternBuilder.append("0");
			}

			Integer decimalValueDigits = Convert.convert(Integer.class, dataFormatMap.get("decimalValue"));
			// A missing, zero or negative digit count leaves no fraction part, so 2.6 formats as
			// "3".
			if (Objects.nonNull(decimalValueDigits) && decimalValueDigits > 0) {
				formatPatternBuilder.append(".").append(StrUtil.repeat('0', decimalValueDigits));
			}
			decimalFormat = new DecimalFormat(formatPatternBuilder.toString());

			dataFormatMap.put(DecimalFormat.class.getName(), decimalFormat);
			// isShowCoin is stored back as a Boolean, so the later check is true only if the
			// setting converted to true.
			dataFormatMap.put("isShowCoin", Convert.convert(Boolean.class, dataFormatMap.get("isShowCoin")));
		}

		Double number = Convert.convertQuietly(Double.class, originalValue, null);
		if (number == null) {
			// A null or non-numeric value is shown as it is.
			return Convert.convert(String.class, originalValue);
		}
		String formatValue = decimalFormat.format(number);
		if (Boolean.TRUE.equals(dataFormatMap.get("isShowCoin"))) {
			// The coin value goes in front of the number. Example: coin "$" with grouping and two
			// digits turns 1234.5 into "$1,234.50".
			formatValue = StringUtils.join(dataFormatMap.get("coinValue"), formatValue);
		}
		return formatValue;
	}

}
