/*
 * Callback that hands its implementer a map of string keys to values of any type.
 */
package com.velsavan.interfaces;

import java.util.Map;

public interface OnEventReferListener {

    void referListener(Map<String, Object> map);
}
