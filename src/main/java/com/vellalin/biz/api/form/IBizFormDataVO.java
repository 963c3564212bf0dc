package com.vellalin.biz.api.form;

/**
 * A form with its data, defaults and permissions, as other modules see it.
 */
public interface IBizFormDataVO {
}
