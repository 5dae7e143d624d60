// Stand-in for the platform's IClientViewProxy (not the real platform): the service that sends calls to the client.
package kd.bos.form;

public interface IClientViewProxy {
}
