/*
 * A shared zero-arity action, EMPTY, whose b() has no effect and only returns Unit.a.
 */
package app.web;

import c9.Lambda;

import b9.a_2;

import o8.Unit;

public final class EmptyAction extends Lambda implements a_2 {

    public static final EmptyAction EMPTY = new EmptyAction(0);

    public EmptyAction(int arity) {
        super(arity);
    }

    @Override
    public Object b() {
        return Unit.a;
    }
}
