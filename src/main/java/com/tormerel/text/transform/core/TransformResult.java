/*
 * Holds a transformed text with its error messages; Lombok generates the getters and a constructor
 * over both final fields.
 */
package com.tormerel.text.transform.core;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import java.util.List;

@Getter
@RequiredArgsConstructor
public final class TransformResult {

    private final String text;
    private final List<String> errors;

    public boolean hasErrors() {
        return !errors.isEmpty();
    }
}
