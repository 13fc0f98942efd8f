// Stand-in of the host: marker of a service bean.
package com.ixtevo.service;

public interface Service {
}
