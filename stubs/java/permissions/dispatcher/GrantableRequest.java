// Stand-in for the PermissionsDispatcher runtime (permissions.dispatcher), which no registry here
// serves: a call held back until its permission is granted.
package permissions.dispatcher;

public interface GrantableRequest {
    void grant();
}
