// Stand-in for the management server's launch of a program (not part of this project): it takes
// the plain keys, encrypts them with util.Encrypt and the key {0,0,0,0} as the server does, and
// calls the named program's main with the launch string.
// Usage: java -cp ... launch.Launch <main class> /L /H alice /K /tmp/t /I 2503
package launch;

import com.syrerio.pcremote.util.Encrypt;

public class Launch {

    public static void main(String[] args) throws Exception {
        String keys = String.join(" ", java.util.Arrays.copyOfRange(args, 1, args.length));
        Encrypt encrypt = new Encrypt(new byte[] { 0, 0, 0, 0 }, keys.getBytes());
        if (encrypt.tas_private_encrypt() != 0)
            throw new IllegalArgumentException("no keys to launch with");
        Class.forName(args[0]).getMethod("main", String[].class)
            .invoke(null, (Object) new String[] { new String(encrypt.getStringEncrypted()) });
    }
}
