// Stand-in of the host: the site a request is served for (one site here, so it holds nothing).
package com.univ.multisites;

public class InfosSite {
}
