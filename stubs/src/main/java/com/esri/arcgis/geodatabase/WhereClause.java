// Stand-in for the GIS host: the where clauses (and ORDER BY postfix clauses) of searches, evaluated on rows' values.
package com.esri.arcgis.geodatabase;

import com.esri.arcgis.interop.AutomationException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The forms the project builds: =, <>, <, >, <=, >=, IN, IS [NOT] NULL, AND, OR and parentheses.
 */
final class WhereClause {

    private static final Pattern TOKEN = Pattern.compile("\\s*('(?:[^']|'')*'|-?\\d+(?:\\.\\d+)?|[A-Za-z_][\\w.]*|<>|<=|>=|!=|[=<>(),])");

    private final String text;
    private final IFields fields;
    private final List<String> tokens = new ArrayList<>();
    private int next;

    private WhereClause(String text, IFields fields) {
        this.text = text;
        this.fields = fields;
        Matcher matcher = TOKEN.matcher(text);
        for (int at = 0; !text.substring(at).isBlank(); at = matcher.end()) {
            if (!matcher.region(at, text.length()).lookingAt()) {
                throw invalid();
            }
            tokens.add(matcher.group(1));
        }
    }

    /**
     * @param text null or blank for every row
     * @return whether a row's values (by field index) meet the clause
     */
    static Predicate<Object[]> parse(String text, IFields fields) {
        if (text == null || text.isBlank()) {
            return values -> true;
        }
        WhereClause clause = new WhereClause(text, fields);
        Predicate<Object[]> predicate = clause.or();
        if (clause.next < clause.tokens.size()) {
            throw clause.invalid();
        }
        return predicate;
    }

    /**
     * @param postfix "ORDER BY field [ASC|DESC]", or null
     * @return the order of rows' values, nulls first
     */
    static Comparator<Object[]> order(String postfix, IFields fields) {
        if (postfix == null || postfix.isBlank()) {
            return (a, b) -> 0;
        }
        WhereClause clause = new WhereClause(postfix, fields);
        clause.expect("ORDER");
        clause.expect("BY");
        int index = clause.field();
        Comparator<Object[]> order = Comparator.comparing(values -> values[index], Comparator.nullsFirst(WhereClause::compare));
        // Only one sort field is read here, and any tokens after it other than DESC are ignored,
        // so in ORDER BY A, B the B is dropped, whereas the host's ORDER BY sorts by every listed
        // field.
        return clause.accept("DESC") ? order.reversed() : order;
    }

    private AutomationException invalid() {
        return new AutomationException("invalid clause: " + text);
    }

    private boolean accept(String token) {
        if (next < tokens.size() && tokens.get(next).equalsIgnoreCase(token)) {
            next++;
            return true;
        }
        return false;
    }

    private void expect(String token) {
        if (!accept(token)) {
            throw invalid();
        }
    }

    private String take() {
        if (next == tokens.size()) {
            throw invalid();
        }
        return tokens.get(next++);
    }

    private Predicate<Object[]> or() {
        Predicate<Object[]> predicate = and();
        while (accept("OR")) {
            predicate = predicate.or(and());
        }
        return predicate;
    }

    private Predicate<Object[]> and() {
        Predicate<Object[]> predicate = term();
        while (accept("AND")) {
            predicate = predicate.and(term());
        }
        return predicate;
    }

    private Predicate<Object[]> term() {
        if (accept("(")) {
            Predicate<Object[]> predicate = or();
            expect(")");
            return predicate;
        }
        int index = field();
        if (accept("IS")) {
            boolean not = accept("NOT");
            expect("NULL");
            return values -> (values[index] == null) != not;
        }
        if (accept("IN")) {
            expect("(");
            List<Object> list = new ArrayList<>();
            do {
                list.add(literal());
            } while (accept(","));
            expect(")");
            return values -> values[index] != null && list.stream().anyMatch(v -> compare(values[index], v) == 0);
        }
        // Only the listed comparison operators are known here, so other forms the host's SQL
        // accepts, such as LIKE or BETWEEN, reach the default branch and throw an invalid-clause
        // error.
        IntPredicate test = switch (take()) {
            case "=" -> c -> c == 0;
            case "<>", "!=" -> c -> c != 0;
            case "<" -> c -> c < 0;
            case ">" -> c -> c > 0;
            case "<=" -> c -> c <= 0;
            case ">=" -> c -> c >= 0;
            default -> throw invalid();
        };
        Object literal = literal();
        return values -> values[index] != null && test.test(compare(values[index], literal));
    }

    private int field() {
        String name = take();
        int index = fields.findField(name);
        if (index < 0) {
            throw new AutomationException("no field " + name + " in clause: " + text);
        }
        return index;
    }

    private Object literal() {
        String token = take();
        if (token.startsWith("'")) {
            return token.substring(1, token.length() - 1).replace("''", "'");
        }
        try {
            return new BigDecimal(token);
        } catch (NumberFormatException e) {
            throw invalid();
        }
    }

    /**
     * Numbers (and dates, as milliseconds) compare by value, anything else by its text.
     */
    private static int compare(Object value, Object other) {
        Object a = value instanceof Date ? ((Date) value).getTime() : value;
        Object b = other instanceof Date ? ((Date) other).getTime() : other;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
