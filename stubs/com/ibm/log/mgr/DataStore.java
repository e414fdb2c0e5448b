// Stand-in for DataStore of the com.ibm.log logging library, which is not served: where the
// logging configuration comes from.
package com.ibm.log.mgr;

import java.util.Properties;

public interface DataStore {
    Properties getProperties();
}
