package com.vellalin.biz.api.form;

/**
 * A generated business form, as other modules see it.
 */
public interface IBizForm {
}
