/*
 * Declares an empty public class with no fields or methods.
 */
package in.selletor.scandid.JobSchedulers;

public class ScandidJobCreator {
}
