// Stand-in for PropertyFileDataStore of the com.ibm.log logging library, which is not served:
// reads the logging configuration from a properties file.
package com.ibm.log.mgr;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertyFileDataStore implements DataStore {
    private final Properties props = new Properties();

    public PropertyFileDataStore(String fileName) throws IOException {
        try (FileInputStream in = new FileInputStream(fileName)) {
            props.load(in);
        }
    }

    public Properties getProperties() {
        return props;
    }
}
