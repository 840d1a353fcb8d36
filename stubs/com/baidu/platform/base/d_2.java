// Stand-in for the Baidu search SDK: the base of result parsers; the SearchType names what
// kind of result the parser reads.
package com.baidu.platform.base;

public abstract class d_2 {
    protected SearchType type;

    public void a(SearchType type) {
        this.type = type;
    }

    /** Turns the server's answer into a result and gives it to the listener. */
    public abstract void a(String answer, Object listener);
}
