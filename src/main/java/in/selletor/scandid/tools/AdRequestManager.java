package in.selletor.scandid.tools;

import i.e.b.b.a.e;

public class AdRequestManager {

    /**
     * Every call returns a new instance built from a builder with nothing set on it.
     */
    public static e getAdRequest() {
        e.a builder = new e.a();
        return new e(builder, null);
    }
}
