package com.tormerel.comm.beans.ssc;

import com.tormerel.comm.beans.esri.Type_Symbol;
import lombok.Getter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stacked marker or line symbols, the first drawn first
 */
@Getter
public class Type_Symbol_Multilayer extends Type_Symbol {

    /**
     * Order matters: index 0 is drawn first, so later layers lie on top of it.
     */
    private final List<Type_Symbol> layers = new ArrayList<>();
}
